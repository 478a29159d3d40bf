/*
 * Binds the hits_algolia_rc layout to its views for Algolia InstantSearch results. The static
 * inflate and bind methods produce or check the view tree, and the constructor maps 31 views into
 * fields. executeBindings hands twelve of them to BindingHelper, each with the record attribute it
 * should show. The layout has no variables and no observed fields, so mDirtyFlags is the only
 * state: invalidateAll sets its one bit and asks for a rebind, and executeBindings clears it once
 * it has applied the attribute wiring.
 */
package com.telmero.ai.databinding;

import com.telmero.ai.R;

public class HitsAlgoliaRcBinding extends android.databinding.ViewDataBinding {
    /**
     * No included binding layouts, so mapBindings gets null here and finds every view in this one
     * tree.
     */
    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for the 18 views that are found by id only,
     * slots 13 to 30; none of them gets an attribute in executeBindings.
     */
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_make, 13);
        sViewsWithIds.put(R.id.hit_relative_problem, 14);
        sViewsWithIds.put(R.id.hit_textView_title_problem, 15);
        sViewsWithIds.put(R.id.hit_relative_complain, 16);
        sViewsWithIds.put(R.id.hit_textView_title_complain, 17);
        sViewsWithIds.put(R.id.linear_rc, 18);
        sViewsWithIds.put(R.id.hit_relative_components, 19);
        sViewsWithIds.put(R.id.hit_textView_title_components, 20);
        sViewsWithIds.put(R.id.hit_relative_manufacture, 21);
        sViewsWithIds.put(R.id.hit_textView_title_manufacture, 22);
        sViewsWithIds.put(R.id.hit_relative_descriptions, 23);
        sViewsWithIds.put(R.id.hit_textView_title_desc, 24);
        sViewsWithIds.put(R.id.hit_relative_summary, 25);
        sViewsWithIds.put(R.id.hit_textView_title_summary, 26);
        sViewsWithIds.put(R.id.hit_relative_remedy, 27);
        sViewsWithIds.put(R.id.hit_textView_title_remedy, 28);
        sViewsWithIds.put(R.id.relative_Notes, 29);
        // textView12 takes the last slot, 30, which is why the constructor asks mapBindings for 31
        // slots in all.
        sViewsWithIds.put(R.id.textView12, 30);
    }
    // views
    public final android.widget.ImageView hitImage;
    /**
     * The fields up to textViewCarnotes are public so callers holding the binding can reach each
     * view without findViewById.
     */
    public final android.widget.TextView hitMake;
    public final android.widget.TextView hitModel;
    public final android.widget.RelativeLayout hitRelativeComplain;
    public final android.widget.RelativeLayout hitRelativeComponents;
    public final android.widget.RelativeLayout hitRelativeDescriptions;
    public final android.widget.RelativeLayout hitRelativeManufacture;
    public final android.widget.RelativeLayout hitRelativeProblem;
    public final android.widget.RelativeLayout hitRelativeRemedy;
    public final android.widget.RelativeLayout hitRelativeSummary;
    public final android.widget.TextView hitTextViewComplain;
    public final android.widget.TextView hitTextViewDescription;
    public final android.widget.TextView hitTextViewManufacture;
    public final android.widget.TextView hitTextViewProblem;
    public final android.widget.TextView hitTextViewRemedy;
    public final android.widget.TextView hitTextViewSummary;
    public final android.widget.TextView hitTextViewTitleComplain;
    public final android.widget.TextView hitTextViewTitleComponents;
    public final android.widget.TextView hitTextViewTitleDesc;
    public final android.widget.TextView hitTextViewTitleManufacture;
    public final android.widget.TextView hitTextViewTitleProblem;
    public final android.widget.TextView hitTextViewTitleRemedy;
    public final android.widget.TextView hitTextViewTitleSummary;
    public final android.widget.TextView hitTextviewComponents;
    public final android.widget.LinearLayout linearRc;
    /**
     * The root LinearLayout sits in slot 0; it is private because it is only used to clear its
     * tag.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.RelativeLayout relativeMake;
    public final android.widget.RelativeLayout relativeNotes;
    public final android.widget.TextView textView12;
    public final android.widget.TextView textView5;
    public final android.widget.TextView textViewCarnotes;
    // variables
    private long mDirtyFlags = -1;

    /**
     * The 0 passed to super is the count of observed local fields; none exist, which is why
     * onFieldChange can always return false.
     */
    public HitsAlgoliaRcBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        // Slots 1 to 12 hold the views that receive attributes; each setTag(null) clears the tag
        // that located the view, freeing it for other use.
        this.hitImage = (android.widget.ImageView) bindings[1];
        this.hitImage.setTag(null);
        this.hitMake = (android.widget.TextView) bindings[2];
        this.hitMake.setTag(null);
        this.hitModel = (android.widget.TextView) bindings[4];
        this.hitModel.setTag(null);
        // Section layouts and title text views come from sViewsWithIds, keep whatever tag they
        // have and are never touched again after this constructor.
        this.hitRelativeComplain = (android.widget.RelativeLayout) bindings[16];
        this.hitRelativeComponents = (android.widget.RelativeLayout) bindings[19];
        this.hitRelativeDescriptions = (android.widget.RelativeLayout) bindings[23];
        this.hitRelativeManufacture = (android.widget.RelativeLayout) bindings[21];
        this.hitRelativeProblem = (android.widget.RelativeLayout) bindings[14];
        this.hitRelativeRemedy = (android.widget.RelativeLayout) bindings[27];
        this.hitRelativeSummary = (android.widget.RelativeLayout) bindings[25];
        this.hitTextViewComplain = (android.widget.TextView) bindings[6];
        this.hitTextViewComplain.setTag(null);
        this.hitTextViewDescription = (android.widget.TextView) bindings[9];
        this.hitTextViewDescription.setTag(null);
        this.hitTextViewManufacture = (android.widget.TextView) bindings[8];
        this.hitTextViewManufacture.setTag(null);
        this.hitTextViewProblem = (android.widget.TextView) bindings[5];
        this.hitTextViewProblem.setTag(null);
        this.hitTextViewRemedy = (android.widget.TextView) bindings[11];
        this.hitTextViewRemedy.setTag(null);
        this.hitTextViewSummary = (android.widget.TextView) bindings[10];
        this.hitTextViewSummary.setTag(null);
        this.hitTextViewTitleComplain = (android.widget.TextView) bindings[17];
        this.hitTextViewTitleComponents = (android.widget.TextView) bindings[20];
        this.hitTextViewTitleDesc = (android.widget.TextView) bindings[24];
        this.hitTextViewTitleManufacture = (android.widget.TextView) bindings[22];
        this.hitTextViewTitleProblem = (android.widget.TextView) bindings[15];
        this.hitTextViewTitleRemedy = (android.widget.TextView) bindings[28];
        this.hitTextViewTitleSummary = (android.widget.TextView) bindings[26];
        this.hitTextviewComponents = (android.widget.TextView) bindings[7];
        this.hitTextviewComponents.setTag(null);
        this.linearRc = (android.widget.LinearLayout) bindings[18];
        // Slot 0 is the root passed in, so the cast to LinearLayout fails if the layout's top view
        // changes type.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.relativeMake = (android.widget.RelativeLayout) bindings[13];
        this.relativeNotes = (android.widget.RelativeLayout) bindings[29];
        this.textView12 = (android.widget.TextView) bindings[30];
        this.textView5 = (android.widget.TextView) bindings[3];
        this.textView5.setTag(null);
        this.textViewCarnotes = (android.widget.TextView) bindings[12];
        this.textViewCarnotes.setTag(null);
        // Attaches this binding to the root view, so later lookups from the view find the same
        // object instead of building a new one.
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and schedules the first executeBindings, so the twelve
        // attributes get wired even if no caller ever invalidates.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then requestRebind lets the base class schedule
     * executeBindings instead of running it inline.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Any nonzero flag counts as pending: -1 before the constructor ends, 0x1 after invalidateAll,
     * and 0 only after executeBindings has run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so every id is refused with false and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Nothing is observed, so no field change can ever mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The flags are read and reset inside the lock, so an invalidateAll that arrives after the
     * swap sets the bit again and gets its own pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0 is checked: after invalidateAll, 0x1 & 0x1 is 1 and all twelve calls run; a
        // second pass with no new invalidation sees 0 and does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            // The image view gets the thumbnail attribute through the plain bindAttribute path; no
            // highlighting applies.
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.hitImage, "thumbnail");
            // Five views use bindHighlighted with true: make, model, manufacturer, components and
            // textView5, which shows Car_Year.
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindHighlighted(this.hitMake, "Car_Make", java.lang.Boolean.valueOf(true));
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindHighlighted(this.hitModel, "Car_Model", java.lang.Boolean.valueOf(true));
            // This complaint view reads the attribute named Complaint, without the Car_ prefix
            // that most of the other car fields carry.
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.hitTextViewComplain, "Complaint");
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.hitTextViewDescription, "Description");
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindHighlighted(this.hitTextViewManufacture, "Car_Manufacturer", java.lang.Boolean.valueOf(true));
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.hitTextViewProblem, "Car_Problem");
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.hitTextViewRemedy, "Car_Remedy");
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.hitTextViewSummary, "Car_Summary");
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindHighlighted(this.hitTextviewComponents, "Car_Components", java.lang.Boolean.valueOf(true));
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindHighlighted(this.textView5, "Car_Year", java.lang.Boolean.valueOf(true));
            // textViewCarnotes is the last view bound, in slot 12; views 13 to 30 get nothing.
            com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.textViewCarnotes, "Car_Notes");
        }
    }
    /**
     * Overloads that take a parent go through DataBindingUtil.inflate, and the default component
     * is used when none is given.
     */
    public static HitsAlgoliaRcBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HitsAlgoliaRcBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<HitsAlgoliaRcBinding>inflate(inflater, R.layout.hits_algolia_rc, root, attachToRoot, bindingComponent);
    }
    /**
     * With no parent the layout is inflated detached, so layout_ attributes on its root are not
     * applied; bind then checks the tag.
     */
    public static HitsAlgoliaRcBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HitsAlgoliaRcBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.hits_algolia_rc, null, false), bindingComponent);
    }
    public static HitsAlgoliaRcBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root tag must equal layout/hits_algolia_rc_0; a view from another layout, or one whose
     * tag is null, throws a RuntimeException that shows the tag it found.
     */
    public static HitsAlgoliaRcBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/hits_algolia_rc_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding, which re-maps every view and marks it dirty again.
        return new HitsAlgoliaRcBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
