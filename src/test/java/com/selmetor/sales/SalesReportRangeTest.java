package com.selmetor.sales;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selmetor.sales.activities.GenerateSalesExcelReport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SalesReportRangeTest {
    @Test
    public void aRangeOverFortyFiveDaysIsRefused() {
        GenerateSalesExcelReport report = Robolectric.buildActivity(GenerateSalesExcelReport.class).setup().get();
        ((EditText) report.findViewById(R.id.edt_from_date)).setText("01-01-2020");
        ((EditText) report.findViewById(R.id.edt_to_date)).setText("16-02-2020");
        report.findViewById(R.id.email_report_btn).performClick();
        assertEquals("You can only request for cases 45 days in the past. For a more detailed report, please email the merchant help desk",
                String.valueOf(((TextInputLayout) report.findViewById(R.id.from_date_txninput_l)).getError()));
    }
}
