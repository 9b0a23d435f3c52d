/*
 * Pages a list of theme entries into a rolling banner with eight slots per page. Each filled slot
 * shows the entry's name and an icon chosen by its numeric id. Slots beyond the end of the list
 * are hidden. Tapping entry 0 opens the issue-list web page with the stored access token. Tapping
 * any other entry opens ShareAreaThemeActivity with the full list and that entry's index. newcount
 * controls a badge that only page 0 can show.
 */
package com.torriNo.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.ShareAreaThemeActivity;
import com.torriNo.me.model.ShareAreaBannerBean;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;

import java.io.Serializable;
import java.util.List;

public class ShareingAreaBannerAdapter extends StaticPagerAdapter {
private List<ShareAreaBannerBean> data_list ;
private Context mContext;
/**
 * Set from outside and only read while building page 0; a value above 0 shows the imageView16
 * badge.
 */
public int newcount;
public ShareingAreaBannerAdapter(Context context,List<ShareAreaBannerBean> data_list){
    this.data_list = data_list;
    this.mContext = context;
}

    @Override
    public View getView(ViewGroup container, int position1) {
        final int position = position1;
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_sharearea_banner, null);
        // texts[i] and images[i] together form slot i; the eight slots per page match the divisor
        // in getCount.
        int [] texts = new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8};
        int [] images = new int[]{R.id.imageView1,R.id.imageView2,R.id.imageView3,R.id.imageView4,R.id.imageView5,R.id.imageView6,R.id.imageView7,R.id.imageView8};
    ImageView iv = view.findViewById(R.id.imageView16);
    if(position == 0){
            if(newcount>0){
                iv.setVisibility(View.VISIBLE);
            }else{
                iv.setVisibility(View.GONE);
            }
        }else{
            iv.setVisibility(View.GONE);
        }
        for(int i =0;i<texts.length;i++){
            // Absolute index of this slot in data_list; for example, page 1 slot 3 gives 1 × 8 + 3
            // = 11.
            final int dataIndex = position * 8 + i;
            TextView textView = view.findViewById(texts[i]);
            ImageView imageView = view.findViewById(images[i]);
            int initPosition = position * 8;
            // Slots past the end stay INVISIBLE, so they keep their space in the layout. For
            // example, with 10 entries, page 1 fills slots 0 and 1 and hides slots 2 to 7.
            if(((initPosition)+i)<data_list.size()){
                textView.setText(data_list.get((initPosition)+i).askthemename);
            }else{
                textView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entry 0, the first slot of page 0, always opens the web issue list. Its
                    // address is AppConfig.baseURL plus the token stored under
                    // "TorriNo"/"access_token".
                    if(dataIndex == 0){
                        Bundle bundle=new Bundle();
                        bundle.putString("url", AppConfig.baseURL + "/vue/index.html#/issueList?token=" + SharedPreferUtil.getString("TorriNo", "access_token"));
                        JumpActivityUtil.Jump(mContext, WebViewActivity.class,bundle);
                    } else {
                        Intent intent = new Intent(mContext, ShareAreaThemeActivity.class);
                        // The full list and the absolute index are passed so the opened screen can
                        // show this entry.
                        intent.putExtra("list", (Serializable) data_list);
                        intent.putExtra("position", dataIndex);
                        mContext.startActivity(intent);
                    }

                }
            });
            // The icon is picked only for existing entries. Ids 0 to 4 and -1 to -4 each have
            // their own drawable, and any other id gets the generic theme icon.
            if((initPosition)+i < data_list.size()){
                if(data_list.get(((position * 8)+i)).id==0){
                    imageView.setImageResource(R.drawable.ico_kim_official);
                }else if(data_list.get(((position * 8)+i)).id==1){
                    imageView.setImageResource(R.drawable.ico_kim_essence);
                }else if(data_list.get(((position * 8)+i)).id==2){
                    imageView.setImageResource(R.drawable.ico_kim_master);
                }else if(data_list.get(((position * 8)+i)).id==3){
                    imageView.setImageResource(R.drawable.ico_kim_city);
                }else if(data_list.get(((position * 8)+i)).id==4){
                    imageView.setImageResource(R.drawable.ico_kim_subordinates);
                }else if(data_list.get(((position * 8)+i)).id==-1){
                    imageView.setImageResource(R.drawable.ico_kim_east);
                }else if(data_list.get(((position * 8)+i)).id==-2){
                    imageView.setImageResource(R.drawable.ico_kim_south);
                }else if(data_list.get(((position * 8)+i)).id==-3){
                    imageView.setImageResource(R.drawable.ico_kim_west);
                }else if(data_list.get(((position * 8)+i)).id==-4){
                    imageView.setImageResource(R.drawable.ico_kim_north);
                }else
                {
                    imageView.setImageResource(R.drawable.ico_kim_theme);
                }
            }
        }
        return view;
    }
    @Override
    public int getCount() {
        // Rounds up the page count: 0 entries give 0 pages, 8 give 1 and 9 give 2.
        return (data_list.size() + 7) / 8;
    }

}
