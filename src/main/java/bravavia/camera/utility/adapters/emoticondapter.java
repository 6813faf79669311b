/*
 * Supplies RecyclerView cells that each show a group of emoticon preview buttons, whose drawables
 * are looked up by the name "preview_fumetto" plus a running index. Each press reports the chosen
 * drawable's resource id to the emoticon_click callback. getItemCount splits n_preview previews
 * into cells of max_preview_per_column, and onBindViewHolder maps each cell position to its own
 * index range, starting at min_preview.
 */
package bravavia.camera.utility.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import bravavia.camera.R;
import bravavia.camera.utility.interfaces.emoticon_click;

/**
 * Classe per l'adapter dei preview degli emoticon da mostrare nel RecyclerView per scegliere il fumetto da inserire.
 * */
public class emoticondapter extends RecyclerView.Adapter<emoticondapter.MyViewHolder> {

    private final Context context;
    /**
     * Resolved once to pixels and used only as the outer margin of the first and last cell.
     */
    final int pxmargin;
    private final emoticon_click click;

    //PARAMETRI CHE INFLUISCONO SULLA VISUALIZZAZIONE
    static int min_preview=17;
    /**
     * Binding fills the holder's buttons by slot index, and the holder holds exactly four, so this
     * must stay at most four.
     */
    static int max_preview_per_column=4;
    static int n_preview=88;


    //COSTRUTTORE
    public emoticondapter(Context context,emoticon_click click) {

        this.context = context;
        this.click=click;
        pxmargin=(int)context.getResources().getDimension(R.dimen.marginscreen);
    }
    /**
     * With 88 previews and 4 per cell this gives 22 cells. A count such as 90 would round up to
     * 23, leaving the last cell part-filled.
     */
    @Override
    public int getItemCount() {
        //quattro preview per cella
        return ((int)Math.ceil((n_preview) / (float) max_preview_per_column));
    }


    @Override
    public emoticondapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //colleghiamo alla grafica della singola cella
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cella_emoticon, parent, false);
        //istanzio l'Holder
        return new emoticondapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        //definisco quale preview mostrare in questa cella:
        final int start= ((min_preview)+(max_preview_per_column*position));
        final int stop= (start)+max_preview_per_column;


        //imposto il margine della cella
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
        // Every branch sets all four margins, because a recycled holder would otherwise keep the
        // margins of the cell it last showed. If there is only one cell, position 0 gets just the
        // left margin.
        if(position==0)
            params.setMargins(this.pxmargin, 0, 0, 0);
        else if (position==(getItemCount()-1))
            params.setMargins(0, 0, this.pxmargin, 0);
        else
            params.setMargins(0, 0, 0, 0);
        holder.root.setLayoutParams(params);


        int z=0;
        // Indices at or past min_preview+n_preview (105 here) are hidden with INVISIBLE rather
        // than GONE, so a part-filled cell keeps its width.
        for(int i=start;i<stop;i++){
            //id del preview
            if(i< n_preview+ min_preview){
                //preview valido
                int id = context.getResources().getIdentifier("preview_fumetto" + i,
                        "drawable", context.getPackageName());
                holder.preview_fumetto.get(z).setImageResource(id);
                holder.preview_fumetto.get(z).setVisibility(View.VISIBLE);

                //click
                holder.preview_fumetto.get(z).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures the id resolved for this slot at bind time.
                        click.aggiungiEmoticon_fumetto(id);
                    }
                });
            }
            else{
                //preview non valido
                holder.preview_fumetto.get(z).setVisibility(View.INVISIBLE);
            }
            z++;
        }




    }




    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder{


        ArrayList<AppCompatImageButton> preview_fumetto;
        ViewGroup root;

        public MyViewHolder(View itemView) {
            super(itemView);

            //salvo e rendo utilizzabili (da modificare in base a cio che viene visulaizzato nella cella)
            preview_fumetto=new ArrayList<AppCompatImageButton>();
            // The order of these buttons defines slot z used when binding.
            preview_fumetto.add(itemView.findViewById(R.id.preview_fumetto1));
            preview_fumetto.add(itemView.findViewById(R.id.preview_fumetto2));
            preview_fumetto.add(itemView.findViewById(R.id.preview_fumetto3));
            preview_fumetto.add(itemView.findViewById(R.id.preview_fumetto4));
            root=itemView.findViewById(R.id.root);


        }
    }
}
