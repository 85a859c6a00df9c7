/*
 * Shows the numbers 1 to MAX_STEP as a single-choice list and marks the stored step when the
 * screen starts. On a tap it stores the chosen step together with its row position and closes.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.util.SpUtil;

/**
 * Picks the PTZ speed step (1 to 10) that preview sends with each PTZ command.
 */
public class PtzStepActivity extends TitlebarBaseActivity {
    /**
     * Sets both the number of rows and the upper cap applied to the stored step.
     */
    private static final int MAX_STEP = 10;

    @BindView(R.id.config_lv_ptz_step) ListView lvPtzStep;

    @Override public int getLayoutId() {
        return R.layout.config_activity_ptz_step;
    }

    @Override public IPresenter createPresenter() {
        return null;
    }

    @Override public void initView(Bundle state) {
        setTitlebar(getString(R.string.config_ptz_step));
        String[] steps = new String[MAX_STEP];
        for (int i = 0; i < MAX_STEP; i++) {
            steps[i] = String.valueOf(i + 1);
        }
        lvPtzStep.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvPtzStep.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, steps));
    }

    @Override public void setListener() {
        lvPtzStep.setOnItemClickListener((parent, view, position, id) -> {
            // Row positions start at 0 and steps at 1. Tapping the fifth row, position 4, stores
            // step 5 and position 4.
            SpUtil.getInstance().setCloudStep(position + 1);
            SpUtil.getInstance().setCloudStepPosition(position);
            finish();
        });
    }

    @Override public void processLogic() {
        // A stored step above MAX_STEP is capped, so a stored 15 checks the last row, index 9.
        int step = Math.min(SpUtil.getInstance().getCloudStep(), MAX_STEP);
        lvPtzStep.setItemChecked(step - 1, true);
    }
}
