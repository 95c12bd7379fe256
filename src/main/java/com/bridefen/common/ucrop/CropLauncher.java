package com.bridefen.common.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;

import com.bridefen.common.R;
import com.bridefen.common.SeekBarAdapter;

/**
 * The crop screen: shows inputBitmap rotated by the slider's angle with a crop frame, and hands
 * the frame to listener when the crop menu item is chosen; back cancels.
 */
public class CropLauncher extends Activity {
    public static Bitmap inputBitmap;
    public static CropListener listener;
    private CropView cropView;

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CropLauncher.class), 69);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.image_view_crop);
        cropView.setImage(inputBitmap, 0);
        SeekBar seekBar = (SeekBar) findViewById(R.id.rotate_scroll_wheel);
        seekBar.setOnSeekBarChangeListener(new SeekBarAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byTouch) {
                // The slider's middle is no rotation; its ends turn by half a turn either way.
                cropView.setImage(inputBitmap, progress - 180);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_crop) {
            return super.onOptionsItemSelected(item);
        }
        Rect frame = cropView.getFrame();
        listener.onCrop(frame.left, frame.top, frame.width(), frame.height(), cropView.angle);
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
