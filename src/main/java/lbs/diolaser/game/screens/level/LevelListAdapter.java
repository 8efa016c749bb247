/*
 * Feeds an expandable list with the level catalog: each group is a bundle from levels.getBundles()
 * and each child is one level definition inside it, addressed by group and child index. Row views
 * are inflated once and then recycled, so every bind sets colors, glow and score text again. The
 * child row whose bundle and level indices match the catalog's current progress position is drawn
 * glowing. The group matching the activity's selectedBundle gets a glow and a trailing asterisk.
 * Best times come from the activity's scores object and are shown as minutes, seconds and
 * hundredths.
 */
package lbs.diolaser.game.screens.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import lbs.diolaser.game.R;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.FontProvider;
import lbs.diolaser.game.level.LevelCatalog;
import lbs.diolaser.game.level.LevelPosition;

/**
 * Adapter for managing the campaign structure.
 */
class LevelListAdapter extends BaseExpandableListAdapter {

    /**
     * Read on every bind for its scores and selectedBundle, so rows show their values as of the
     * latest redraw.
     */
    final LevelActivity activity;
    /**
     * Source of bundles, level definitions and progress; every position the list passes in is used
     * directly as an index into it, so it must lie within the bundle and level counts.
     */
    LevelCatalog levels;
    Context context;

    /**
     * Create a new level list adapter.
     * @param activity The level activity.
     * @param context The context used to inflate the rows.
     * @param data The level catalog.
     */
    public LevelListAdapter(LevelActivity activity, Context context, LevelCatalog data)
    {
        this.activity = activity;
        this.levels = data;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return levels.getBundles().get(groupPosition).getLevelDefinition(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        TextView textView, scoresView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Typefaces are set only here, on fresh inflation; a recycled view keeps the typeface
            // it was given.
            convertView = inflater.inflate(R.layout.levels_child, null);

            textView = (TextView) convertView.findViewById(R.id.levels_child);
            scoresView = (TextView) convertView.findViewById(R.id.levels_score);
            textView.setTypeface(DiolaserApplication.getInstance().getFonts().getTypeface(FontProvider.fontCount));
            scoresView.setTypeface(DiolaserApplication.getInstance().getFonts().getTypeface(FontProvider.fontCount));
       }
       else {
            textView = (TextView) convertView.findViewById(R.id.levels_child);
            scoresView = (TextView) convertView.findViewById(R.id.levels_score);
       }
       
       // Highlights the single row whose bundle and level indices both equal the player's current
       // progress position.
       LevelPosition currentLevel = levels.getProgress().getPosition();
       if (currentLevel.getBundle() == groupPosition && currentLevel.getLevel() == childPosition) {
           textView.setTextColor(DiolaserApplication.getInstance().getResources().getColor(R.color.laser_01));
           scoresView.setTextColor(DiolaserApplication.getInstance().getResources().getColor(R.color.laser_01));
           final int glowRadius = GlowPainter.dpToPixels(context, 3);
           scoresView.getPaint().setShadowLayer(
                   glowRadius, 0, 0, DiolaserApplication.getInstance().getResources().getColor(R.color.laser_01));
           textView.getPaint().setShadowLayer(
                   glowRadius, 0, 0, DiolaserApplication.getInstance().getResources().getColor(R.color.laser_01));
       }
       else {
           textView.setTextColor(DiolaserApplication.getInstance().getResources().getColor(R.color.beam_01));
           scoresView.setTextColor(DiolaserApplication.getInstance().getResources().getColor(R.color.beam_01));
           // Shadows are cleared explicitly because a recycled row may still carry the glow from
           // an earlier highlighted binding.
           scoresView.getPaint().clearShadowLayer();
           textView.getPaint().clearShadowLayer();
       }
       
        textView.setText(levels.getBundles().get(groupPosition).getLevelDefinition(childPosition).getTitle());
        
        long score = activity.scores.getBestTime(groupPosition, childPosition);
        if (score > 0) {
        // Shows minutes, seconds within the minute, then the hundreds and tens digits of the
        // milliseconds as hundredths; e.g. 83456 ms gives 1, 83 % 60 = 23, and 5 + 4 * 10 = 45,
        // shown as 01:23:45.
        scoresView.setText(String.format("%02d:%02d:%02d", 
                TimeUnit.MILLISECONDS.toMinutes(score),
                TimeUnit.MILLISECONDS.toSeconds(score) % 60,
                (score / 10 % 10) + (score / 100 % 10 * 10) ));
        }
        else {
            // A best time of zero or less counts as no record, and the text is blanked so a
            // recycled row does not show another level's time.
            scoresView.setText("");
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return levels.getBundles().get(groupPosition).getLevelCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return levels.getBundles().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return levels.getBundles().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are the positions themselves, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        TextView textView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.levels_group, null);

            textView = (TextView) convertView.findViewById(R.id.levels_group);
            textView.setTypeface(DiolaserApplication.getInstance().getFonts().getTypeface(FontProvider.fontCount));
       }
       else {
            textView = (TextView) convertView.findViewById(R.id.levels_group);
       }
       
       if (activity.selectedBundle == groupPosition) {
           final int glowRadius = GlowPainter.dpToPixels(context, 3);
           textView.getPaint().setShadowLayer(
                   glowRadius, 0, 0, DiolaserApplication.getInstance().getResources().getColor(R.color.laser_01));
           // The selected bundle is marked twice, by glow and by an asterisk appended to its
           // title.
           textView.setText(levels.getBundles().get(groupPosition).getTitle()+"*");
       }
       else {
        textView.setText(levels.getBundles().get(groupPosition).getTitle());
        // Cleared because a recycled group row may have been the selected one before.
        textView.getPaint().clearShadowLayer();
       }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
