/*
 * Builds the type list for the search parameter screen from two fixed tables of code and
 * label-resource pairs, one of record types and one of alarm types. getTypeList picks the table by
 * the alarm flag and turns each pair into a TypeBaseItem, with the label resolved through
 * getString.
 */
package com.taltalia.eye.playback.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.playback.contract.SelectPlaybackSearchParamContract;
import com.taltalia.eye.publico.entity.TypeBaseItem;

import java.util.ArrayList;
import java.util.List;

public class SelectPlaybackSearchParamPresenter extends BasePresenter<SelectPlaybackSearchParamContract.Model, SelectPlaybackSearchParamContract.View>
        implements SelectPlaybackSearchParamContract.Presenter {

    // record types, in the codes SelectPlaybackSearchParamActivity.showSearchTypeView labels
    private static final int[][] RECORD_TYPES = {
            {255, R.string.str_all}, {0, R.string.channel_type1}, {1, R.string.channel_type2}, {2, R.string.alarmmanager_menu}};
    // alarm types, in the codes of the activity's alarm check boxes
    private static final int[][] ALARM_TYPES = {
            {0, R.string.str_all}, {2, R.string.playback_type_motion}, {3, R.string.ALARM_TYPE_VIDEO_BLIND},
            {4, R.string.ALARM_TYPE_VIDEO_LOSS}, {10, R.string.ALARM_TYPE_VIDEO_CROSS}, {11, R.string.ALARM_TYPE_VIDEO_AREA},
            {12, R.string.alarm_type_in}, {13, R.string.alarm_type_out}, {14, R.string.alarm_type_foget},
            {15, R.string.alarm_type_pickup}, {16, R.string.alarm_type_move}, {17, R.string.alarm_type_face},
            {19, R.string.alarm_type_loitering}, {20, R.string.alarm_type_forbidden_parking}, {21, R.string.alarm_type_gathering}};

    public SelectPlaybackSearchParamPresenter(SelectPlaybackSearchParamContract.Model model, SelectPlaybackSearchParamContract.View view) {
        super(model, view);
    }

    @Override
    public List<TypeBaseItem> getTypeList(boolean isFromAlarm) {
        List<TypeBaseItem> list = new ArrayList<>();
        // The list keeps each table's order, so the "all" entry always comes first; it carries
        // code 255 in the record table and code 0 in the alarm table.
        for (int[] type : isFromAlarm ? ALARM_TYPES : RECORD_TYPES) {
            list.add(new TypeBaseItem(getString(type[1]), type[0]));
        }
        return list;
    }
}
