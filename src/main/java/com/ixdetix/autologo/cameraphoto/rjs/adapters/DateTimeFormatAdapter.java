/*
 * Lists date-time formats as rows, each with a format label, a sample value and a radio button,
 * and one row checked. The checked index sSelected is static, so every instance shares it and it
 * outlives any one adapter. The constructor seeds it from the stored "date_time_format"
 * preference. A row tap overwrites it and reports the position to a static listener. A tap does
 * not redraw the radio buttons itself; the caller refreshes them through selectedItem.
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
import com.ixdetix.autologo.cameraphoto.rjs.StoredPreferencesValue;

public class DateTimeFormatAdapter extends RecyclerView.Adapter<DateTimeFormatAdapter.DataObjectHolder> {

    private String[] array_date_time_format, array_date_time_value;
    Context mContext;
    String selected_date_time_format;
    private static int sSelected = -1;


    public DateTimeFormatAdapter(Context context, String[] array_date_time_format, String[] array_date_time_value) {

        this.mContext = context;
        this.array_date_time_format = array_date_time_format;
        this.array_date_time_value = array_date_time_value;

        selected_date_time_format = StoredPreferencesValue.getDateTimeFormat("date_time_format", mContext);

        // Picks the last index whose format string equals the stored one; with no match, sSelected
        // keeps its earlier value, which is -1 on first use.
        for (int i = 0; i < array_date_time_format.length; i++) {
            if (selected_date_time_format.equals(array_date_time_format[i])) {
                sSelected = i;
            }
        }
    }

    static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView txt_date_time_format, txt_date_time_value;
        RadioButton mRadioButton;

        public DataObjectHolder(View itemView) {
            super(itemView);

            txt_date_time_format = itemView.findViewById(R.id.row_txt_date_time_format);
            txt_date_time_value = itemView.findViewById(R.id.row_txt_date_time_value);

            mRadioButton = itemView.findViewById(R.id.row_rb_date_time_check);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // setOnItemClickListener must have been called before any tap, because the listener is
            // invoked without a null check.
            sSelected = getAdapterPosition();
            sClickListener.onItemClickListener(getAdapterPosition(),v);

        }
    }

    public void setOnItemClickListener(DateTimeClickListener clickListener) {
        sClickListener = clickListener;
    }

    /**
     * Static, so setting it through one adapter replaces the listener for all instances.
     */
    private static DateTimeClickListener sClickListener;

    public interface DateTimeClickListener {
        void onItemClickListener(int position, View view);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_time_format_list_item, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        String format = array_date_time_format[position];
        // The value array is read at the same index, so it must be at least as long as the format
        // array, which alone sets the item count.
        String value = array_date_time_value[position];

        holder.txt_date_time_format.setText(format);
        holder.txt_date_time_value.setText(value);

        if (sSelected == position){
            holder.mRadioButton.setChecked(true);
        }else {
            holder.mRadioButton.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return array_date_time_format.length;
    }

    /**
     * Rebinds every row so the radio buttons reflect the current sSelected after a tap.
     */
    public void selectedItem() {
        this.notifyDataSetChanged();
    }

}
