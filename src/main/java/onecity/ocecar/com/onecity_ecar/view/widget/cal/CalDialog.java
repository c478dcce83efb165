/*
 * Calendar dialog that keeps one Calendar pinned to the first day of the shown month and rebuilds
 * the grid's string cells from it in showMonth. The prev and next buttons move that month and
 * rebuild; a tap on a day cell turns its position back into a day number using firstCell, the
 * offset stored by the last rebuild.
 */
package onecity.ocecar.com.onecity_ecar.view.widget.cal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;

/**
 * Month calendar. The grid holds the 7 weekday names, blanks up to the month's first weekday,
 * then the days; tapping a day reports it and closes the dialog.
 */
public class CalDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public interface ClickCellListener {
        void clickDate(CustomDate date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Calendar month = Calendar.getInstance();
    private ClickCellListener clickCellListener;
    private TextView tvTitle;
    private GridView gvDays;
    private int firstCell;

    public CalDialog(Context context) {
        super(context, R.style.customDialog);
        // Pinning day 1 gives DAY_OF_WEEK of the month's first day and keeps add(MONTH) from
        // clamping, as a 31st would when moving into a shorter month.
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_dialog);
        tvTitle = findViewById(R.id.cal_tv_title);
        gvDays = findViewById(R.id.cal_grid_days);
        findViewById(R.id.cal_btn_prev).setOnClickListener(this);
        findViewById(R.id.cal_btn_next).setOnClickListener(this);
        gvDays.setOnItemClickListener(this);
        showMonth();
    }

    public void setClickCellListener(ClickCellListener clickCellListener) {
        this.clickCellListener = clickCellListener;
    }

    private void showMonth() {
        tvTitle.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        List<String> cells = new ArrayList<>();
        for (String w : WEEK) {
            cells.add(w);
        }
        // SUNDAY is 1, so a month starting on Wednesday (4) gives 7 + 4 - 1 = 10: three blanks
        // after the names, then day 1 at cell 10.
        firstCell = WEEK.length + month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        while (cells.size() < firstCell) {
            cells.add("");
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            cells.add(String.valueOf(d));
        }
        gvDays.setAdapter(new ArrayAdapter<>(getContext(), R.layout.cal_day_cell, cells));
    }

    @Override
    public void onClick(View v) {
        // Any view other than the prev button counts as next.
        month.add(Calendar.MONTH, v.getId() == R.id.cal_btn_prev ? -1 : 1);
        showMonth();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Weekday names and blanks sit below firstCell and are ignored; cell 10 in the example
        // above becomes day 1.
        if (position < firstCell) {
            return;
        }
        if (clickCellListener != null) {
            clickCellListener.clickDate(new CustomDate(month.get(Calendar.YEAR),
                    month.get(Calendar.MONTH) + 1, position - firstCell + 1));
        }
        dismiss();
    }
}
