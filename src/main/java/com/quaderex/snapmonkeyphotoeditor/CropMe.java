/*
 * Lets the user rotate and crop the bitmap shared through MyConstatnt.CROPED_BMP. The cropped
 * result is written back to that same static field, and then EditorActivity is opened to read it.
 * Field b holds the current rotated bitmap, so each rotate press turns the latest image by another
 * 90 degrees. Reset redraws the view from the shared bitmap.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;

import com.quaderex.cropper.CropImageView;

public class CropMe extends ActionBarActivity {

    CropImageView crop;
    ImageButton reset, rotate, cropebtn;
    /**
     * Most recently shown bitmap: it starts as the shared bitmap itself and is replaced by each
     * rotated copy.
     */
    Bitmap b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_me);

        crop=(CropImageView)findViewById(R.id.cropview);
        b=MyConstatnt.CROPED_BMP;
        Bitmap bmp = Bitmap.createBitmap(MyConstatnt.CROPED_BMP);
        crop.setImageBitmap(bmp);

        rotate=(ImageButton)findViewById(R.id.rotate);
        reset=(ImageButton)findViewById(R.id.reset);
        cropebtn=(ImageButton)findViewById(R.id.crop);

        cropebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this step changes the shared bitmap. Rotation alone leaves it untouched, so
                // reset can still return to it.
                MyConstatnt.CROPED_BMP = crop.getCroppedImage();

                Intent ip2 = new Intent(CropMe.this, EditorActivity.class);
                startActivity(ip2);
            }
        });

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap b1 = Bitmap.createBitmap(b);
                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                // Rotating b rather than the shared bitmap lets turns add up: 90, then 180, then
                // 270 degrees.
                Bitmap bOutput = Bitmap.createBitmap(b1,0,0,b1.getWidth(),b1.getHeight(),matrix,true);
                b=bOutput;
                crop.setImageBitmap(bOutput);
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bmp = Bitmap.createBitmap(MyConstatnt.CROPED_BMP);
                crop.setImageBitmap(bmp);
                b = MyConstatnt.CROPED_BMP;

            }
        });
    }

    public void getback(View v)
    {
        Intent ip = new Intent(this, MainActivity.class);
        startActivity(ip);
    }

}
