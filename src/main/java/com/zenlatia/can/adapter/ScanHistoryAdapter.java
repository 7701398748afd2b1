/*
 * Shows scan history in a RecyclerView made of header rows and code rows, choosing the layout from
 * each item's data type, where 1 means a code row. Code rows are labelled in two steps:
 * classifyType turns the symbology and content markers into a three-digit key, then bindContent
 * sets the icon, label and display text for that key. Tapping a row opens ResultActivity with the
 * code type, the content and the formatted scan time. A long press confirms, then deletes the
 * record and updates the list and the empty image. The host fragment supplies the activity and
 * resources, so it must be attached while rows are used.
 */
package com.zenlatia.can.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.ResultActivity;
import com.zenlatia.can.bean.ScanHistory;
import com.zenlatia.can.fragment.ConfirmDialogFragment;
import com.zenlatia.can.utils.DateFormatter;
import com.zenlatia.can.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An item whose data type is 1 is a code row; any other value makes a header row that shows its
 * content as stored.
 */
public class ScanHistoryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Supplies the activity for intents and dialogs and the resources for row labels.
         */
        private Fragment fragment;
        /**
         * Owned by the adapter: setItems copies into it, and getItems returns this same list.
         * Edits made through getItems appear only after a notify call.
         */
        private List<ScanHistory> items;
        private RecyclerView recyclerView;
        /**
         * Its visibility is toggled against recyclerView after each confirmed delete.
         */
        private ImageView emptyImage;

        public List<ScanHistory> getItems() {
            return items;
        }

        /**
         * Clears and then copies, so passing the list from getItems empties it before the copy and
         * leaves no rows.
         */
        public void setItems(List<ScanHistory> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public ScanHistoryAdapter(Fragment fragment, RecyclerView rc, ImageView emptyImage) {
            this.fragment = fragment;
            this.items = new ArrayList<>();
            this.recyclerView = rc;
            this.emptyImage = emptyImage;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The data type doubles as the view type. The literal 1 here must match both checks
            // below, or the holder casts throw ClassCastException.
            return items.get(position).getDataType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(getItemViewType(position) == 1){
                ((ScanCodeViewHolder)holder).bind(items.get(position));
            }else{
                ((ScanTimeViewHolder)holder).bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any value other than 1 gets the header layout.
            if(viewType == 1){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_layout, parent, false);
                return new ScanCodeViewHolder(view);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_time_layout, parent, false);
                return new ScanTimeViewHolder(view);
            }
        }

        class ScanTimeViewHolder extends RecyclerView.ViewHolder{
            private TextView timeView;
            public ScanTimeViewHolder(View itemView) {
                super(itemView);
                timeView = itemView.findViewById(R.id.tvTime);


            }

            /**
             * The header text is the stored content, unformatted.
             */
            public void bind(ScanHistory h){
                timeView.setText(h.getContent());

            }
        }

        class ScanCodeViewHolder extends RecyclerView.ViewHolder{
            private TextView contentView;
            private TextView typeView;
            private ImageView typeIcon;
            private LinearLayout wrapLayout;


            public ScanCodeViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.tvCodeContent);
                typeView = itemView.findViewById(R.id.tvCodeType);
                typeIcon = itemView.findViewById(R.id.ivType);
                wrapLayout = itemView.findViewById(R.id.linWrap);
                // Listeners are created once per holder and read the item from the view tag when
                // fired. A recycled holder therefore always acts on the item it last bound.
                wrapLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ScanHistory history = (ScanHistory) v.getTag();

                        Bundle bundle = new Bundle();
                        bundle.putString("codeType", history.getType());
                        bundle.putString("codeContent", history.getContent());
                        // The scan time is formatted here with DateFormatter, so ResultActivity
                        // receives a display string and not the stored time value.
                        bundle.putString("time", DateFormatter.formatDate(history.getTime()));
                        Intent intent = new Intent(fragment.getActivity(), ResultActivity.class);

                        intent.putExtras(bundle);

                        Objects.requireNonNull(fragment.getActivity()).startActivity(intent);

                        EventTracker.trackHistoryItemClick(fragment.getActivity());
                    }
                });

                wrapLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final ScanHistory history = (ScanHistory) v.getTag();
                        confirmDelete(history);
                        // Returning true consumes the long press, so the click listener does not
                        // also open ResultActivity.
                        return true;
                    }
                });
            }

            void confirmDelete(ScanHistory history) {
                ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
                confirmDialogFragment.showDialog(fragment.getActivity().getString(R.string.str_tip),
                        fragment.getActivity().getString(R.string.str_delete_content), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The stored record is deleted first. The same object is then
                                // removed from items by equals, and every row rebinds.
                                history.delete();
                                ScanHistoryAdapter.this.items.remove(history);
                                ScanHistoryAdapter.this.notifyDataSetChanged();
                                if (items.size() == 1) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyImage.setVisibility(View.GONE);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            // Cancel leaves both the record and the list untouched.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, fragment.getFragmentManager());
            }

            void bindContent(String typeKey, String content) {
                switch (typeKey) {
                    case "002":
                        typeIcon.setImageResource(R.drawable.text);
                        typeView.setText(fragment.getResources().getString(R.string.tv_text));
                        contentView.setText(content);
                        break;

                    case "004":
                        typeIcon.setImageResource(R.drawable.phone);
                        typeView.setText(fragment.getResources().getString(R.string.tv_phone));
                        // Shows the text after the first colon, so "tel:5551234" becomes
                        // "5551234". With no colon, indexOf is -1 and the whole string is shown.
                        contentView.setText(content.substring(content.indexOf(":") + 1));
                        break;

                    case "005":
                        typeIcon.setImageResource(R.drawable.sms);
                        typeView.setText(fragment.getResources().getString(R.string.tv_sms));
                        contentView.setText(content.substring(content.indexOf(":") + 1));
                        break;

                    case "006": {
                        typeView.setText(fragment.getResources().getString(R.string.tv_card));
                        typeIcon.setImageResource(R.drawable.contact);
                        // Cuts after the first colon and then strips every trailing semicolon, so
                        // "MECARD:N:Lee;TEL:1;;" shows "N:Lee;TEL:1".
                        String contentTrue = content.substring(content.indexOf(":") + 1);
                        while (contentTrue.endsWith(";")) {
                            contentTrue = contentTrue.substring(0, contentTrue.length() - 1);
                        }
                        contentView.setText(contentTrue);
                    }

                    break;

                    case "007":
                        typeIcon.setImageResource(R.drawable.ibsn);
                        typeView.setText(fragment.getResources().getString(R.string.tv_line));
                        contentView.setText(content);
                        break;

                    case "003":
                        typeIcon.setImageResource(R.drawable.email);
                        contentView.setText(content.substring(content.indexOf(":") + 1));
                        typeView.setText(fragment.getResources().getString(R.string.tv_email));
                        break;

                    case "001":
                        typeIcon.setImageResource(R.drawable.link);
                        typeView.setText(fragment.getResources().getString(R.string.tv_link));
                        if (content.contains("URLTO:")) {
                            contentView.setText(content.substring(content.indexOf(":") + 1));
                        } else {
                            contentView.setText(content);
                        }
                        break;

                    case "008": {
                        typeIcon.setImageResource(R.drawable.wifi);
                        typeView.setText(fragment.getResources().getString(R.string.tv_wifi));
                        // Wi-Fi content keeps its trailing semicolons, so "WIFI:S:home;;" shows
                        // "S:home;;".
                        contentView.setText(content.substring(content.indexOf(":") + 1));
                    }

                    break;
                }
            }


            /**
             * Starts at 002, so a 2D code with no marker counts as plain text. The String switch
             * throws NullPointerException on a null type. Matching is case-sensitive, so "qr_code"
             * falls to default and gives 007.
             */
            public String classifyType(String type, String content){
                String result = "002";
                switch (type){
                    case "Aztec":
                    case "PDF 417":
                    case "QR_CODE":
                    case "MaxiCode":
                    case "Data Matrix":
                        // Markers are tested in this order and the first match wins. Links need a
                        // URLTO: or http prefix, while the other markers may appear anywhere. For
                        // example, "SMSTO:555:call tel:555" returns 004, because tel: is tested
                        // before SMSTO:.
                        if(content.startsWith("URLTO:") || content.startsWith("http")){
                            result = "001";
                        }else if(content.contains("mailto:")){
                            result = "003";
                        }else if(content.contains("tel:")){
                            result = "004";
                        }else if(content.contains("MECARD:")){
                            result = "006";
                        }else if(content.contains("SMSTO:")){
                            result = "005";
                        }else if(content.contains("WIFI:")){
                            result = "008";
                        }
                        break;
                    default:
                        // Any symbology not listed above gives 007 without reading content, so a
                        // null content only throws for the five 2D types.
                        result =  "007";
                        break;
                }

                return result;
            }

            public void bind(ScanHistory h){
                // Stores the item on wrapLayout, whose click and long-press listeners read it back
                // when fired.
                bindContent(classifyType(h.getType(), h.getContent()), h.getContent());
                wrapLayout.setTag(h);
            }
        }

}
