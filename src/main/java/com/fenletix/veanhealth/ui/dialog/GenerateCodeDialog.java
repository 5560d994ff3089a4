/*
 * Shows a single image, given as a Bitmap, inside a dialog built with the Dialog style. The
 * Builder holds only the context. create(bitmap) inflates the preview layout, puts the bitmap into
 * its image view and returns the dialog without showing it.
 */
package com.fenletix.veanhealth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenletix.veanhealth.R;

/**
 * 二维码预览弹窗
 */
public class GenerateCodeDialog extends Dialog {


    public GenerateCodeDialog(Context context) {
        super(context);
    }

    public GenerateCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The bitmap is used as given, and a null bitmap leaves the image view empty. The final
         * setContentView makes this one layout the dialog's whole content.
         */
        public GenerateCodeDialog create(Bitmap bitmap) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final GenerateCodeDialog dialog = new GenerateCodeDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_preview_qrcode, null);
            ImageView imgCode = layout.findViewById(R.id.img_qrcode);
            imgCode.setImageBitmap(bitmap);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }


}
