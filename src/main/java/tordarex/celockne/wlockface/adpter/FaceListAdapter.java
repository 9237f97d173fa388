/*
 * Shows detected faces as list rows. The constructor crops one thumbnail per face from
 * PhotoDetectActivity.mBitmap, so that bitmap must already hold the analysed photo, and it keeps
 * the thumbnails in the same order as the faces. getView fills each row with that thumbnail and a
 * label built from the face's gender, age and glasses attributes. The label strings come through
 * MainActivity2's static context, and MainActivity2's full-scan flag switches the label to a
 * shorter form without the age.
 */
package tordarex.celockne.wlockface.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.Glasses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tordarex.celockne.wlockface.LockList.ImageHelper;
import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.activity.MainActivity2;
import tordarex.celockne.wlockface.activity.PhotoDetectActivity;

public class FaceListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares one inflater, and each constructor replaces it with one
     * taken from its own activity.
     */
    private static LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * With a null array this stays an empty list, so getCount returns 0 and no rows are drawn.
     */
    public List<Face> faces = new ArrayList<>();
    /**
     * Index i holds the thumbnail for faces.get(i), or null when cropping that face threw, which
     * keeps both lists the same length.
     */
    List<Bitmap> faceThumbnails = new ArrayList<>();

    public FaceListAdapter(Activity activity, Face[] faces) {
        this.activity = activity;

        FaceListAdapter.layoutInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (faces != null) {
            // Arrays.asList returns a fixed-size list backed by the caller's array, so adding to
            // or removing from faces afterwards throws.
            this.faces = Arrays.asList(faces);

            for (Face face : faces) {
                try {
                    // Crop the face thumbnail out of the detected bitmap.
                    Bitmap faceThumbnail = ImageHelper.generateFaceThumbnail(
                            PhotoDetectActivity.mBitmap, face.faceRectangle);
                    faceThumbnails.add(faceThumbnail);
                } catch (IOException e) {
                    // Face thumbnail is bad: its row shows no image, and the rows after it keep
                    // their own thumbnails.
                    faceThumbnails.add(null);
                }
            }
        }
    }

    public int getCount() {
        return faces.size();
    }

    public Object getItem(int position) {
        return faces.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public boolean isEnabled(int position) {
        return true;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {


        // A recycled row is reused as it is, and a new row is inflated only when the list has none
        // to hand over.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_face_with_description, null);
        }

        convertView.setId(position);

        ((ImageView)convertView.findViewById(R.id.face_thumbnail)).
                setImageBitmap(faceThumbnails.get(position));

        try {
            // The age is truncated and then lowered, by 5 above 30 and by 3 otherwise: 42.7
            // becomes 42 and then 37, 25 becomes 22, and exactly 30 takes the else branch and
            // becomes 27.
            int calculato = (int) faces.get(position).faceAttributes.age;
            if (calculato > 30)
            {
                calculato = calculato - 5;
            }
            else {
                calculato = calculato - 3;
            }

            String newLine = "\n";
            // The gender is compared case-sensitively with "male", and any other value gets the
            // female label. Any exception in this block is swallowed, so the text view keeps
            // whatever text it already had.
            String etichetta =  etiUomoDonna(faces.get(position).faceAttributes.gender.equals("male"));
            etichetta = etichetta + newLine + MainActivity2.context.getString(R.string.attributi_eta) + " " + String.valueOf(calculato) + ", " + etiOcchiali(faces.get(position).faceAttributes.glasses != Glasses.NoGlasses);


            // In full-scan mode the label built above is replaced by one holding only the gender
            // and the glasses line, with no age.
            if (MainActivity2.modalitScansioneCompleta)
            {
                etichetta = etiUomoDonna(faces.get(position).faceAttributes.gender.equals("male"));
                etichetta = etichetta + newLine +
                        etiOcchiali(faces.get(position).faceAttributes.glasses != Glasses.NoGlasses);
            }
            ((TextView)convertView.findViewById(R.id.text_detected_face)).
                    setText(etichetta);


        }
        catch (Exception e)
        {

        }

        return convertView;
    }

    /**
     * True picks the "glasses" string; getView passes true for any glasses value other than
     * NoGlasses.
     */
    private String etiOcchiali(boolean aBoolean)
    {
        if (aBoolean)
        {

            return MainActivity2.context.getString(R.string.attributi_occhiali_si);
        }
        else
        {
            return MainActivity2.context.getString(R.string.attributi_occhiali_no);
        }
    }

    /**
     * True picks the male string and false the female string, both read through
     * MainActivity2.context.
     */
    private String etiUomoDonna(boolean maschiato)
    {
        if (maschiato)
        {
            return MainActivity2.context.getString(R.string.attributi_sesso_maschio);
        }
        else
        {
            return MainActivity2.context.getString(R.string.attributi_sesso_femmina);
        }

    }


}
