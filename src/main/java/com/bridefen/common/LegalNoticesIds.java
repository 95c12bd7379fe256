/*
 * Exposes the legal notices raw resource id as a public constant.
 */
package com.bridefen.common;

public final class LegalNoticesIds {
    public static final int legal_notices = R.raw.legal_notices;
}
