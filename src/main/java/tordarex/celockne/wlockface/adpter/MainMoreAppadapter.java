/*
 * RecyclerView adapter that turns each ModelList entry into a custom_more_app row holding the
 * entry's app name and a logo loaded by Picasso from getLogo(). Binding a row also starts the
 * shake animation on the logo and requests a garbage collection. The list is stored by reference,
 * so the caller's later changes to it show up once the adapter is notified.
 */
package tordarex.celockne.wlockface.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tordarex.celockne.wlockface.LockList.ModelList;
import tordarex.celockne.wlockface.R;

public class MainMoreAppadapter extends RecyclerView.Adapter<MainMoreAppadapter.MyViewHolder> {
    private List<ModelList> catemodels;
    private Context context;

    public MainMoreAppadapter(Context context, List<ModelList> catemodels) {
        this.catemodels = catemodels;
        this.context = context;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_more_app, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txttitle.setText(catemodels.get(position).getApp_name());
        // A TextView only runs a marquee for overflowing text while it is selected, so this lets
        // long names scroll.
        holder.txttitle.setSelected(true);
        // Picasso loads the logo asynchronously into the recycled ImageView and replaces any load
        // still pending for that view.
        Picasso.get().load(catemodels.get(position).getLogo()).into(holder.imgmore);
        // The animation is loaded and started on every bind, so a row scrolled back into view
        // shakes again.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        holder.imgmore.startAnimation(shake);
        System.gc();

    }


    public int getItemCount() {
        // The count is read from the shared list, so it changes as soon as the caller edits that
        // list.
        return catemodels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txttitle;
        public ImageView imgmore;
        public RelativeLayout relmore;

        /**
         * Looks up the row's views once per holder, so binding does not have to search the layout
         * again.
         */
        public MyViewHolder(View v) {
            super(v);

            txttitle = v.findViewById(R.id.adstitle);
            imgmore = v.findViewById(R.id.imgmore);
            relmore = v.findViewById(R.id.relmore);
        }
    }
}
