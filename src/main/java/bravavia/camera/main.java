/*
 * Launch step that calls IOutil.clearTemp, starts MainActivity and finishes itself so it does not
 * stay on the back stack.
 */
package bravavia.camera;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bravavia.camera.utility.IOutil;

public class main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IOutil.clearTemp(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
