/*
 * Binds an array of font file names to rows inflated from font_list_item, each holding a text
 * label and a radio button. A row tap records that row's adapter position in sSelected, then
 * forwards the position and the row view to the registered SingleClickListener. The radio buttons
 * on screen change only when rows are rebound. A caller therefore calls selectedItem after a tap,
 * and every row is redrawn against sSelected.
 */
package com.ixdetix.autologo.cameraphoto.rjs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.R;

/**
 * A one-choice list of font file names; the tapped row shows as checked after selectedItem.
 */
public class SingleRecyclerViewAdapter extends RecyclerView.Adapter<SingleRecyclerViewAdapter.DataObjectHolder> {

    private String[] array_fonts;
    Context mContext;
    /**
     * -1 matches no adapter position, so a fresh list binds every radio button unchecked until the
     * first tap.
     */
    private int sSelected = -1;
    private SingleClickListener sClickListener;

    public SingleRecyclerViewAdapter(Context context, String[] array_fonts) {
        this.mContext = context;
        this.array_fonts = array_fonts;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_font;
        RadioButton mRadioButton;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txt_font = itemView.findViewById(R.id.row_txt_font);
            mRadioButton = itemView.findViewById(R.id.row_rb_font);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The choice is recorded before the listener runs, so a listener that calls
            // selectedItem at once rebinds with the new row checked.
            sSelected = getAdapterPosition();
            sClickListener.onItemClickListener(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(SingleClickListener clickListener) {
        sClickListener = clickListener;
    }

    public interface SingleClickListener {
        void onItemClickListener(int position, View view);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txt_font.setText(array_fonts[position]);
        // Set both ways because holders are reused: a recycled row that was checked would
        // otherwise keep its check when it shows another font.
        holder.mRadioButton.setChecked(sSelected == position);
    }

    @Override
    public int getItemCount() {
        return array_fonts.length;
    }

    public void selectedItem() {
        this.notifyDataSetChanged();
    }
}
