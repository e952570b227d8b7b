package com.fentaza.dmdemo.ui.activity;

import android.widget.RadioGroup;

import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

/**
 * 平仓设置: how a close asks. Close type 0 asks for the lots in the close dialog, 1 closes the whole
 * position at once (SpUtils.getCloseType, read by the position lists).
 */
public class DMCloseSettingsActivity extends DMBaseActivity {

    RadioGroup rgCloseType;

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_close_settings;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(getString(R.string.trade_close_settings));
        rgCloseType = findViewById(R.id.rg_close_type);
        // Checked before the listener is attached, so loading the stored type does not write it
        // back. Any stored value but 0 shows as at-once.
        rgCloseType.check(SpUtils.getInstance().getCloseType() == 0 ? R.id.rb_close_ask : R.id.rb_close_at_once);
        rgCloseType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saved on every change, with no confirm step.
                SpUtils.getInstance().setCloseType(checkedId == R.id.rb_close_ask ? 0 : 1);
            }
        });
    }
}
