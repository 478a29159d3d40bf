/*
 * Checks both generated bindings for search-hit rows. Every View field of a binding must be
 * inflated, and each view bound to a hit attribute must carry the attribute name and highlight
 * flag that BindingHelper records. It also checks that a row inflated with a plain LayoutInflater
 * can be bound afterwards through DataBindingUtil, as the sheet binding, and that the same binding
 * object is returned again. The two rows differ only in the attribute of the complaint view.
 */
package com.telmero.ai.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.algolia.instantsearch.ui.databinding.BindingHelper;
import com.telmero.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HitsBindingTest {

    /** Bound view field = hit attribute, "*" when highlighted. */
    private static final String[] BOUND = {"hitImage=thumbnail", "hitMake=Car_Make*", "hitModel=Car_Model*",
            "hitTextViewDescription=Description", "hitTextViewManufacture=Car_Manufacturer*",
            "hitTextViewProblem=Car_Problem", "hitTextViewRemedy=Car_Remedy", "hitTextViewSummary=Car_Summary",
            "hitTextviewComponents=Car_Components*", "textView5=Car_Year*", "textViewCarnotes=Car_Notes"};

    @Test
    public void bothHitRowsInflateThroughDataBindingUtilAndRecordTheAttributeOfEachBoundView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        checkRow(HitsAlgoliaRcBinding.inflate(inflater, parent, false), "Complaint");
        checkRow(HitsAlgoliaSheetBinding.inflate(inflater, parent, false), "Car_Complaint");

        // A row inflated without its binding is bound by its root's tag.
        View row = inflater.inflate(R.layout.hits_algolia_sheet, parent, false);
        ViewDataBinding bound = DataBindingUtil.bind(row);
        assertTrue(bound instanceof HitsAlgoliaSheetBinding);
        assertSame(bound, DataBindingUtil.getBinding(row));
    }

    private static void checkRow(ViewDataBinding binding, String complaintAttribute) throws Exception {
        // Evaluates the layout's binding expressions now rather than on the next frame, so the
        // views are inspected after they are set.
        binding.executePendingBindings();
        Map<String, String> expected = new HashMap<>();
        for (String entry : BOUND) {
            // Each entry splits at its single '='. The field name goes on the left and the
            // attribute on the right, kept with any '*' so it compares with the shown value plus
            // the highlight mark.
            expected.put(entry.split("=")[0], entry.split("=")[1]);
        }
        // This is the twelfth expected view, and the only attribute the two layouts name
        // differently.
        expected.put("hitTextViewComplain", complaintAttribute);
        int bound = 0;
        // getFields lists public fields only, which is how a generated binding exposes its views
        // that have ids.
        for (Field field : binding.getClass().getFields()) {
            if (!View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            View view = (View) field.get(binding);
            assertNotNull(field.getName(), view);
            String attribute = expected.get(field.getName());
            String shown = BindingHelper.getAttribute(view);
            if (attribute == null) {
                // Views not in the table, such as unbound ones, must have no attribute recorded.
                assertEquals(field.getName(), null, shown);
            } else {
                assertEquals(field.getName(), attribute, shown + (BindingHelper.isHighlighted(view) ? "*" : ""));
                bound++;
            }
        }
        // The 11 BOUND entries plus the complaint view make 12. A bound view that is missing from
        // the binding lowers the count.
        assertEquals(12, bound);
    }
}
