package bravavia.camera.utility;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet that the sticker and share sheets open in.
 */
public class CustomBottomSheetDialog extends BottomSheetDialog {

    public CustomBottomSheetDialog(Context context) {
        super(context);
    }
}
