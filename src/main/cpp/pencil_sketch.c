/* TODO(#3): the sketch engine. */
