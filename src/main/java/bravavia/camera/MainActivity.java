/*
 * Lets the user pick a gallery image, copies its bytes into a new temp .jpg and starts
 * VisualizzaActivity on that copy, passing its absolute path under utility.nomefile. scegliFoto
 * starts the pick with request code utility.PICK_IMAGE, and onActivityResult acts only on that
 * code with RESULT_OK. The remove-ads button is hidden for pro users and otherwise opens the
 * subscription URL.
 */
package bravavia.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import bravavia.camera.utility.IOutil;
import bravavia.camera.utility.utility;

/**
 * Start screen: picks a photo from the gallery, copies it to a temp file and opens the editor on
 * that copy.
 */
public class MainActivity extends generalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (utility.isPro(this))
            findViewById(R.id.buttonremoveads).setVisibility(View.GONE);
    }

    public void scegliFoto(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, utility.PICK_IMAGE);
    }

    public void rimuoviPubblicita(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(utility.gourlsub(this))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the screen as it is.
        if (requestCode != utility.PICK_IMAGE || resultCode != RESULT_OK)
            return;
        // Any exception while creating, opening or copying goes to errore instead, so the editor
        // never starts after a failed copy.
        try {
            File file = IOutil.createTempFile(this, ".jpg");
            IOutil.copy(getContentResolver().openInputStream(data.getData()), file);
            Intent intent = new Intent(this, VisualizzaActivity.class);
            intent.putExtra(utility.nomefile, file.getAbsolutePath());
            startActivity(intent);
        } catch (Exception e) {
            errore(e);
        }
    }
}
