/*
 * Lets the user choose which installed map app should navigate to a destination. The constructor
 * inflates a two-row layout and hides each row whose app package, checked through
 * SelectMapU.isAvilibleMap, is not installed. It then wires each row to the matching SelectMapU
 * launcher and closes the dialog after the launch. `showDialogView` only displays the dialog that
 * the constructor has already built.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.baidu.mapapi.model.LatLng;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.utils.SelectMapU;

public class SelectMapDialog {
    private static final String PN_BAIDU = "com.baidu.BaiduMap";//百度地图包名
    private static final String PN_GAODE = "com.autonavi.minimap";//高德地图包名
    private Context context;
    private ViewDialog mViewDialog;

    private double mLat;//目标纬度
    private double mLng;//目标经度
    public SelectMapDialog(Context context, String startAddress, LatLng stLatLng, String address) {
        this.context = context;

        if (mViewDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_map, null);
            TableRow baiduTr = (TableRow) dialogView.findViewById(R.id.tr_dialog_choice_map_baidu);
            TableRow gaodeTr = (TableRow) dialogView .findViewById(R.id.tr_dialog_choice_map_gaode);

            // Each row is visible only if its package is installed, so with neither app present
            // the dialog shows no choices.
            if(SelectMapU.isAvilibleMap(context,PN_BAIDU)){
                baiduTr.setVisibility(View.VISIBLE);
            }else{
                baiduTr.setVisibility(View.GONE);
            }
            if(SelectMapU.isAvilibleMap(context,PN_GAODE)){
                gaodeTr.setVisibility(View.VISIBLE);
            }else{
                gaodeTr.setVisibility(View.GONE);
            }

            // The first row's launcher receives only the destination point and address.
            baiduTr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //转百度
                    SelectMapU.toBaiduMap(context,stLatLng,address);
                    // `mViewDialog` is assigned at the end of the constructor, before any click
                    // can arrive, so the dialog closes once the launcher call returns.
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                }
            });

            // The second row's launcher also receives `startAddress` as the starting point.
            gaodeTr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //转高德
                    SelectMapU.toGaodeMap(context,startAddress,stLatLng,address);
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                }
            });


            // Cancelable, so the user can close the dialog without picking an app.
            mViewDialog = ViewDialog.with(context)
                    .setView(dialogView)
                    .setCancelable(true);
        }
    }


    /**
     * Needs the instance from the constructor, which always assigns `mViewDialog`.
     */
    public void showDialogView() {
        mViewDialog.show();
    }
}
