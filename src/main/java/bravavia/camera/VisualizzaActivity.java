/*
 * Displays a photo from the file path passed in the launching intent and lets the user place
 * overlays on it: text typed into the field (via getFumetto) and emoticons picked from a bottom
 * sheet, each wrapped in a fumetto_gestore kept in lista_fumetti and shown as a fumetto_view
 * inside the preview container. While an overlay is dragged, nuovaposizione and finedrag move it,
 * grow or shrink the delete target, and drop it when released over that target. salvaFumetto then
 * redraws every overlay still attached onto a full-size copy of the photo on a background thread,
 * writes a JPEG and stores its path in share_file. The share sheet handlers (salva_galleria,
 * salva_tutti, salva_fb, salva_ig, salva_wa) all read share_file, so they only work after a save
 * has finished.
 */
package bravavia.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import bravavia.camera.utility.CustomBottomSheetDialog;
import bravavia.camera.utility.IOutil;
import bravavia.camera.utility.adapters.emoticondapter;
import bravavia.camera.utility.classmap.Bounds;
import bravavia.camera.utility.fumetto_gestore;
import bravavia.camera.utility.fumetto_impostazioni;
import bravavia.camera.utility.fumetto_view;
import bravavia.camera.utility.interfaces.emoticon_click;
import bravavia.camera.utility.interfaces.movelistener;
import bravavia.camera.utility.relativecontainer;
import bravavia.camera.utility.utility;

public class VisualizzaActivity extends generalActivity implements movelistener,emoticon_click {

    AppCompatImageView immagine;
    /**
     * Every overlay added so far, in insertion order; each fumetto_gestore.index is set to the
     * list size before it is appended, and finedrag removes an entry once its view has been
     * detached from the preview.
     */
    ArrayList<fumetto_gestore> lista_fumetti=new ArrayList<>();
    AppCompatEditText testo;
    String nomefile;
    LinearLayout popup;
    private relativecontainer preview;
    View deleteview;
    /**
     * True while a delete-target animation is running, so drag callbacks do not start a second
     * animation on top of it.
     */
    Boolean deleteanimate=false;
    ProgressBar previewprogress;
    /**
     * Absolute path of the last JPEG written by salvaFumetto; geturi and every share handler read
     * it.
     */
    String share_file;
    /**
     * The bottom sheet currently shown (share options or emoticon picker); handlers cancel it and
     * set it to null before acting.
     */
    CustomBottomSheetDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizza);
        // Banner and interstitial ads are set up only when utility.isPro reports false.
        if (!utility.isPro(this)) {
            setBanner();
            setInterstitial();
        }
        immagine=findViewById(R.id.immagine);
        previewprogress=findViewById(R.id.previewprogress);
        preview=findViewById(R.id.preview);
        deleteview=findViewById(R.id.deleteview);
        // The delete target starts fully transparent and appears only once a drag moves an overlay
        // away from it.
        deleteview.setAlpha(0f);
        testo=findViewById(R.id.testo);
        popup =findViewById(R.id.popup);
        preview.setClickable(true);
        // Tapping the empty preview closes any open settings popup.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.removeAllViews();
            }
        });
        Intent i=getIntent();
        if(i!=null) {
            // The photo is loaded only after the first layout pass, so the preview already has its
            // measured size when loadimage is given it; the listener removes itself so loading
            // runs once.
            nomefile = i.getExtras().getString(utility.nomefile);
            preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    preview.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                    preview_immagine();
                }
            });
        }
        else{
            finish();
        }
        testo.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down turns the typed text into a new overlay and consumes the key;
                // every other key is left to the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    getFumetto(v);
                    return true;
                }
                return false;
            }
        });
        testo.requestFocus();
    }
    /**
     * Loads the photo on a worker thread and posts the result to the UI thread. A missing file is
     * logged and a non-cancellable error dialog closes the activity. If the image view is hidden
     * when the bitmap arrives, the bitmap is recycled instead of shown. In every case where a
     * bitmap loads, the progress bar is hidden.
     */
    private void preview_immagine() {
        new Thread(new Runnable(){
        public void run() {
            System.gc();
            final File file = new File(nomefile);
            if(!file.exists()) {
                utility.log_error(new Throwable("ERRORE SENZA FILE VISUALIZZA "+file.getAbsolutePath()));
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        new AlertDialog.Builder(VisualizzaActivity.this)
                                .setCancelable(false)
                                .setMessage(R.string.errore_interno)
                                .setTitle(R.string.errore_titolo)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        })
                                .create().show();
                    }});
                return;
            }
            final Bitmap  myBitmap=loadimage(file,preview);
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if(immagine.getVisibility()==View.VISIBLE)
                        immagine.setImageBitmap(myBitmap);
                    else
                        if (!myBitmap.isRecycled()) {
                            myBitmap.recycle();
                        }
                    previewprogress.setVisibility(View.GONE);
                }});

        }}).start();
    }
    /**
     * Returns the nine values of the image view's current matrix; salvaFumetto reads the
     * translation entries to find where the fitted photo sits inside the view.
     */
    public float[] getMATRIX() {
        float[] values = new float[9];
        immagine.getImageMatrix().getValues(values);
        return values;
    }
    /**
     * Creates a text overlay from the trimmed field text. Empty or whitespace-only text shows a
     * hint toast and adds nothing. Otherwise the keyboard is hidden and the field cleared, the
     * overlay is added with rotation disabled, appended to lista_fumetti, made the preview's
     * active overlay, and its settings are opened in the popup.
     */
    public void getFumetto(View view) {
        popup.removeAllViews();
        String text=testo.getText().toString().trim();
        if(text.isEmpty()) {
            Toast.makeText(this,R.string.scriviqui,Toast.LENGTH_SHORT).show();
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(testo.getWindowToken(), 0);
        testo.setText("");
        final fumetto_gestore fum_g=new fumetto_gestore(this,this);
        fum_g.addFumetto(R.drawable.fumetto1, preview, text, fumetto_gestore.tipo_fumetto.FUMETTO,popup);
        fum_g.setNoRotation();
        fum_g.index=lista_fumetti.size();
        lista_fumetti.add(fum_g);
        preview.fumetto_attivo=fum_g.fum;
        fumetto_impostazioni.show(this, fum_g.fum,fum_g,popup);
        testo.clearFocus();
    }
    /**
     * Renders the overlays onto the full-resolution photo. The matrix and view sizes are read on
     * the UI thread before the drawable is cleared, because the matrix depends on the drawable.
     * The background thread then composites, saves and opens the share sheet, and finally reloads
     * the preview. The interstitial is requested right away, without waiting for the thread.
     */
    public void salvaFumetto(View view){
        previewprogress.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(testo.getWindowToken(), 0);
        previewprogress.setVisibility(View.VISIBLE);
        popup.removeAllViews();
        float[] matrix=getMATRIX();
        final float tx=matrix[Matrix.MTRANS_X];
        final float ty=matrix[Matrix.MTRANS_Y];
        // The photo is fitted and centred, so the drawn width is the view width minus the margin
        // on both sides: a 1080 px view with tx = 0 gives 1080; with tx = 40 it gives 1000.
        final int sfondo_w=(int)(immagine.getWidth()-tx*2);
        final int sfondo_h=(int)(immagine.getHeight()-ty*2);
        // Releases the displayed bitmap before the full-size one is decoded; preview_immagine
        // restores it at the end of the thread.
        immagine.setImageDrawable(null);
        new Thread(new Runnable(){

            public void run() {
        System.gc();
        try {
            final Bitmap bmp = utility.convertToMutable(loadimage(new File(nomefile), null));
            // Ratio from displayed pixels to full-image pixels, e.g. a 3000 px wide file shown
            // 1000 px wide gives scaleW = 3, so every on-screen offset and size is multiplied by
            // 3.
            float scaleW = ((float) bmp.getWidth()) / ((float) sfondo_w);
            float scaleH = ((float) bmp.getHeight()) / ((float) sfondo_h);
            final Canvas cs = new Canvas(bmp);
            ArrayList<fumetto_gestore> lista_view = new ArrayList<fumetto_gestore>();
            // Walks the preview's children in their current order, which matches the stacking
            // order set by bringToFront, so overlays dragged last are drawn on top. Each child is
            // matched to its fumetto_gestore by comparing views.
            for (int i = 0; i < preview.getChildCount(); i++) {
                View v = preview.getChildAt(i);
                if (v.getParent() != null &&
                        v instanceof fumetto_view) {
                    fumetto_view fum = (fumetto_view) v;
                    for (fumetto_gestore fum_g : lista_fumetti) {
                        if (fum.equals(fum_g.fum)) {
                            lista_view.add(fum_g);
                            break;
                        }
                    }
                }
            }
            for (fumetto_gestore fum_g : lista_view) {
                float myScale, myangle;
                if (fum_g.fum != null &&
                        fum_g.fum.getParent() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID,getResources().getResourceEntryName(fum_g.getFumetto()));
                    FirebaseAnalytics.getInstance(VisualizzaActivity.this).logEvent("fumetto", bundle);

                } else {
                    utility.log_info("PARENT NULL");
                    continue;
                }
                myangle = fum_g.getAngle();
                myScale = fum_g.getScaleX();
                // Normalises the angle into [0, 360): -30 % 360 is -30, then +360 gives 330.
                myangle = myangle % 360;
                if (myangle < 0)
                    myangle += 360f;
                // The overlay bitmap is taken unrotated and rotated here by the full angle, so the
                // composite matches what is shown on screen.
                Bitmap fumetto = fum_g.getBitmap(0, false);
                if (myangle != 0) {
                    Matrix matrix_fumetto = new Matrix();
                    matrix_fumetto.postRotate(myangle);
                    Bitmap bit_old = fumetto;
                    fumetto = Bitmap.createBitmap(fumetto,
                            0, 0,
                            fumetto.getWidth(), fumetto.getHeight(),
                            matrix_fumetto, true);
                    if (!fumetto.sameAs(bit_old)) {
                        // Mark for recycling
                        if (!bit_old.isRecycled())
                            bit_old.recycle();
                    }
                }
                RelativeLayout.LayoutParams lp = fum_g.getLayoutParams();
                // Scaled on-screen size converted to full-image pixels: a 100x50 layout with
                // myScale 1.5 and scaleW = scaleH = 2 gives 300x150.
                float f_w = fum_g.getLayoutParams().width * myScale * scaleW;
                float f_h = fum_g.getLayoutParams().height * myScale * scaleH;
                int f_x = (int) (lp.leftMargin * scaleW);
                int f_y = (int) (lp.topMargin * scaleH);
                float new_angolo;
                // For angles in [90,180) and [270,360), width and height are swapped and the
                // remaining angle is reduced to 0..90, e.g. 120 becomes 30 with swapped sides and
                // 330 becomes (240 % 90) = 60 with swapped sides, while 45 stays 45 unswapped.
                if ((myangle >= 90 && myangle < 180)||(myangle >= 270 && myangle < 360)) {
                    new_angolo = (myangle - 90) % 90;
                    float temp = f_w;
                    f_w = f_h;
                    f_h = temp;
                }
                else {
                    new_angolo = myangle % 90;
                }
                // Size of the bounding box of the rotated bubble
                final double angleRadians = Math.toRadians(new_angolo);
                final double sine = Math.sin(angleRadians);
                final double cosine = Math.cos(angleRadians);
                // Bounding box of a w×h rectangle rotated by a, e.g. 200x100 at 30° gives
                // 200·0.866+100·0.5 ≈ 223 wide and 200·0.5+100·0.866 ≈ 186 high.
                final int rectangleWidth = (int) ((f_w * cosine) + (f_h * sine));
                final int rectangleHeight = (int) ((f_w * sine) + (f_h * cosine));
                Bitmap bit_old = fumetto;
                fumetto = Bitmap.createScaledBitmap(fumetto,rectangleWidth,rectangleHeight,true);
                if (!fumetto.sameAs(bit_old)) {
                    // Mark for recycling
                    if (!bit_old.isRecycled())
                        bit_old.recycle();
                }
                int fw=fumetto.getWidth();
                int fh=fumetto.getHeight();
                int splitY;
                float splitX;
                // Since the angle is already in [0,360), this test selects [0,90) and [180,270),
                // the cases where the sides were not swapped above.
                if(Math.abs(myangle%180)<90) {
                    // Scaling grows the overlay around its centre, so the left edge moves back by
                    // half the growth: f_w / myScale is the unscaled width in image pixels. For
                    // example, an unscaled 200 px that grows to 300 px shifts left by 50.
                    splitX=(int)(f_x - (((fw) - (f_w / myScale)) / 2f));
                    splitY=(int)(f_y - (((fh) - (f_h / myScale)) / 2f));
                }
                else {
                    splitX=(int)(f_x - (((fw) - (f_h / myScale)) / 2f));
                    splitY=(int)(f_y - (((fh) - (f_w / myScale)) / 2f));
                }
                // Layout margins are measured from the preview container, not the photo, so the
                // fitted photo's offset (tx, ty), converted to image pixels, is subtracted.
                cs.drawBitmap(fumetto, splitX-(tx*scaleW), splitY-(ty*scaleH), null);
                if (!fumetto.isRecycled())
                    fumetto.recycle();
                cs.save();
            }
            System.gc();
            // The composite is written as a JPEG at quality 80 to a new temp file, whose path
            // becomes share_file through share().
            File file=IOutil.createTempFile(VisualizzaActivity.this,".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
            final String path=file.getAbsolutePath();
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    share(path);
                }});

        } catch (final Exception e) {
            errore(e);
        }
        // Reloads the preview whether or not saving succeeded, replacing the drawable cleared
        // before the thread started.
        preview_immagine();
            }}).start();
        if(!utility.isPro(this))
            showInterstitial();
    }
    /**
     * Records the saved file and opens the share sheet. The targets for utility.wa_pck and
     * utility.ig_pck are hidden when those packages are not installed, and the photo-share target
     * is hidden when ShareDialog cannot show photo content.
     */
    private void share(String filetoshare){
        share_file=filetoshare;
        View view=getLayoutInflater().inflate(R.layout.share_sheet,null);
        if(!utility.isPackageExisted(utility.wa_pck,this))
            view.findViewById(R.id.condivisionewa).setVisibility(View.GONE);
        if(!utility.isPackageExisted(utility.ig_pck,this))
            view.findViewById(R.id.condivisione_ig).setVisibility(View.GONE);
        if (!ShareDialog.canShow(SharePhotoContent.class))
            view.findViewById(R.id.condivisionefb).setVisibility(View.GONE);
        dialog=new CustomBottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Returns the album folder under the shared public Pictures directory without creating it.
     */
    public File getAlbumStorageDir(Context context, String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the permission asked for in salva_galleria is granted, the gallery save is retried.
        if(requestCode==utility.WRITE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        salva_galleria(null);
                    }});
            }
        }
    }
    /**
     * Copies the shared JPEG into the app's album folder under a timestamped prefix. If write
     * permission is missing, only the request is made, and onRequestPermissionsResult calls this
     * method again after a grant. File.createTempFile adds a unique suffix, so repeated saves in
     * the same second do not collide. The media scan makes the copy visible to gallery apps, and
     * the shutter view shakes as confirmation.
     */
    public void salva_galleria(View v) {
        if(dialog!=null)
            dialog.cancel();
        dialog=null;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    utility.WRITE_PERMISSION_CODE);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD, "galleria");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            FirebaseAnalytics.getInstance(this).logEvent("share", bundle);
            // The timestamp uses a fixed locale so digit formatting in the file name does not
            // change with the device language.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ITALY).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File file = IOutil.getAlbumStorageDir(this, "Tinipiny Camera");
            try {
                if (!file.exists())
                    file.mkdirs();
                file = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",         /* suffix */
                        file      /* directory */
                );
                IOutil.copy(new File(share_file), file);
                MediaScannerConnection.scanFile(this,
                        new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                // The shutter view stays selected only while the shake animation runs;
                // onAnimationEnd clears it.
                findViewById(R.id.scatta).setSelected(true);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(R.id.scatta).setSelected(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                findViewById(R.id.scatta).startAnimation(animation);

            } catch (Exception e) {
                errore(e);
            }
        }
    }
    /**
     * Called when a drag ends. If the overlay's centre area overlaps the delete target, it fades
     * and grows, then is removed from the preview. Otherwise it becomes the active overlay. In
     * both cases the delete target animates back to full transparency and normal scale.
     */
    @Override
    public void finedrag(final fumetto_view fum) {
            if (isViewOverlapping(fum, deleteview)) {
                fum.animate()
                        .alpha(0f)
                        .scaleYBy(0.5f)
                        .scaleXBy(0.5f)
                        .setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                preview.removeView(fum);
                                // After removeView the dropped overlay is the one with no parent,
                                // and earlier drops have already been pruned, so the first
                                // parentless entry found is removed.
                                for(int i=0;i<lista_fumetti.size();i++){
                                    fumetto_gestore fum_g=lista_fumetti.get(i);
                                    if(fum_g.fum!=null){
                                        if(fum_g.fum.getParent()==null){
                                            lista_fumetti.remove(i);
                                            break;
                                        }
                                    }
                                }
                                super.onAnimationEnd(animation);
                            }
                        })
                        .start();
            } else {
                preview.fumetto_attivo=fum;
            }
        deleteanimate=true;
        deleteview.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deleteanimate=false;
                        deleteview.setScaleX(1f);
                        deleteview.setScaleY(1f);
                        deleteview.setAlpha(0f);
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }
    /**
     * Only the central half of the dragged view counts, inset a quarter on each side: a view at
     * left 100 and 200 wide spans 150..250 horizontally. The delete target uses its full bounds.
     */
    private boolean isViewOverlapping(View firstView, View cancella) {
        int top=firstView.getTop();
        int left=firstView.getLeft();
        int w=firstView.getWidth();
        int h=firstView.getHeight();
        final Bounds bounds_first=new Bounds(left+(w/4),left+((w*3)/4),top+(h/4),top+((h*3)/4));
        final Bounds bounds_cestino=new Bounds(cancella.getLeft(),cancella.getLeft()+cancella.getWidth(),cancella.getTop(),cancella.getTop()+cancella.getHeight());
        if (bounds_first.intersects(bounds_cestino))
            return true;
        return false;
    }
    /**
     * Called on each move during a drag. The overlay is first raised to the top, which also
     * decides its draw order when saving.
     */
    @Override
    public void nuovaposizione(fumetto_view fum) {
        fum.bringToFront();
        synchronized (deleteanimate) {
            // Over the target: if no animation is running and the target is at normal scale, it
            // bounces up to 1.3x, fully opaque and selected. The scale check keeps it from growing
            // again while already enlarged.
            if (isViewOverlapping(fum, deleteview)) {
                if (!deleteanimate) {
                    if (deleteview.getScaleX() == 1f) {
                        deleteanimate = true;
                        deleteview.animate()
                                .scaleXBy(0.3f)
                                .scaleYBy(0.3f)
                                .alpha(1f)
                                .setInterpolator(new BounceInterpolator())
                                .setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        deleteview.setSelected(true);
                                        deleteanimate = false;
                                        deleteview.setScaleX(1.3f);
                                        deleteview.setAlpha(1f);
                                        deleteview.setScaleY(1.3f);
                                        super.onAnimationEnd(animation);
                                    }
                                })
                                .start();
                    }
                }
            } else {
                // Away from the target: when it is hidden (alpha 0) or enlarged (1.3x) and idle,
                // it animates to normal scale and full opacity, which both shows it at the start
                // of a drag and shrinks it after leaving it. In every branch here the dragged
                // overlay becomes the active one.
                if(deleteview.getAlpha()==0||deleteview.getScaleX()==1.3f) {
                    if (!deleteanimate) {
                        preview.fumetto_attivo=fum;
                        deleteanimate = true;
                        deleteview.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(100)
                                .alpha(1f)
                                .setInterpolator(new LinearInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        deleteview.setSelected(false);
                                        deleteanimate = false;
                                        deleteview.setScaleX(1f);
                                        deleteview.setAlpha(1f);
                                        deleteview.setScaleY(1f);
                                        super.onAnimationEnd(animation);
                                    }
                                })
                                .start();
                    }
                    else{
                        preview.fumetto_attivo=fum;
                    }
                }
                else{
                    preview.fumetto_attivo=fum;
                }
            }
        }

    }
    /**
     * Sends the saved JPEG to any app through the system chooser, using a FileProvider URI with
     * read permission granted. A missing handler is only logged, and the share event is recorded
     * either way.
     */
    public void salva_tutti(View view){
        if(dialog!=null)
            dialog.cancel();
        dialog=null;
        Uri uri = geturi();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#TinipinyCamera");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(shareIntent, null));
        } catch (ActivityNotFoundException e) {
            utility.log_error(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD,"altro");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        FirebaseAnalytics.getInstance(this).logEvent("share", bundle);
    }
    /**
     * Opens a bottom sheet with a horizontal emoticon list; a tap comes back through
     * aggiungiEmoticon_fumetto.
     */
    public void aggiungiEmoticon(View v) {
        popup.removeAllViews();
        View view=getLayoutInflater().inflate(R.layout.emoticon_sheet,null);
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(new emoticondapter(this,this));
        dialog=new CustomBottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void aggiungiEmoticon_fumetto(int id) {
        if(dialog!=null)
            dialog.cancel();
        dialog=null;
        String name=getResources().getResourceEntryName(id);
        if(name.startsWith("preview_")){
            int emoticonId = getResources().getIdentifier(name.replace("preview_",""), "drawable",getPackageName());
            if(emoticonId!=0){
                final fumetto_gestore fum_g=new fumetto_gestore(this,this);
                fum_g.addFumetto(emoticonId, preview, "", fumetto_gestore.tipo_fumetto.SENZA_SCRITTA,popup);
                fum_g.index=lista_fumetti.size();
                lista_fumetti.add(fum_g);
                preview.fumetto_attivo=fum_g.fum;
            }
        }
    }
    /**
     * Shows the progress bar and decodes the saved file off the UI thread before opening the photo
     * share dialog.
     */
    public void salva_fb(View view){
        if(dialog!=null)
            dialog.cancel();
        dialog=null;
        previewprogress.setVisibility(View.VISIBLE);
        new DownloadImgTask().execute(share_file);
    }

    /**
     * Content URI for share_file through the app's FileProvider authority; share_file must already
     * be set by a finished save.
     */
    public Uri geturi() {
        return FileProvider.getUriForFile(this, "bravavia.camera.fileprovider",  new File(share_file));
    }
    /**
     * Sends the saved JPEG directly to the package in utility.ig_pck; if it is not installed, the
     * resulting ActivityNotFoundException is only logged.
     */
    public void salva_ig(View view) {
        if(dialog!=null)
            dialog.cancel();
        dialog=null;
        final Uri uri = geturi();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage(utility.ig_pck);
        share.putExtra(Intent.EXTRA_TEXT, "#TinipinyCamera");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            utility.log_error(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD,"instagram");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        FirebaseAnalytics.getInstance(this).logEvent("share", bundle);
    }
    /**
     * Same flow as salva_ig, targeting the package in utility.wa_pck.
     */
    public void salva_wa(View view) {
        if(dialog!=null)
            dialog.cancel();
        dialog=null;
        final Uri uri = geturi();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage(utility.wa_pck);
        share.putExtra(Intent.EXTRA_TEXT, "#TinipinyCamera");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            utility.log_error(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD,"whatsapp");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        FirebaseAnalytics.getInstance(this).logEvent("share", bundle);
    }

    /**
     * Back asks for confirmation before finishing, since unsaved overlays would be lost.
     */
    @Override
    public void onBackPressed() {
        new android.app.AlertDialog.Builder(VisualizzaActivity.this).setMessage(R.string.vuoi_uscire).setTitle(R.string.app_name)
                .setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).setNegativeButton(R.string.annulla, null).create().show();
    }

    /**
     * Decodes share_file in the background, then on the UI thread builds photo content with a
     * hashtag, logs the share event, shows the ShareDialog in automatic mode and hides the
     * progress bar.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return BitmapFactory.decodeFile(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(result)
                    .build();
            ShareHashtag shareHashtag = new ShareHashtag.Builder()
                    .setHashtag("#TinipinyCamera")
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setShareHashtag(shareHashtag)
                    .build();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD,"facebook");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            FirebaseAnalytics.getInstance(VisualizzaActivity.this).logEvent("share", bundle);
            ShareDialog shareDialog = new ShareDialog(VisualizzaActivity.this);
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            previewprogress.setVisibility(View.GONE);
        }
    }
}
