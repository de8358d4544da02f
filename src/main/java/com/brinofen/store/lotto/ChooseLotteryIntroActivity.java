/*
 * Shows the introduction screen for one lottery game, chosen by the "type" string extra of the
 * launching intent, with two buttons acting as a pair of tabs. onCreate binds the views, stores
 * the game key in the type field and renders tab 1. Each click restyles both buttons so only the
 * pressed one looks selected, then calls ShowInfo with 1 or 2. ShowInfo turns the key into an id
 * through Games, matches it against id resources, then loads the matching description or bonus
 * string, parses it as HTML and shows it in the single text view.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.Resource;

/**
 * Both buttons register this activity as their listener, so onClick tells them apart by view id.
 */
public class ChooseLotteryIntroActivity extends BaseActivity implements View.OnClickListener {

    TextView textView;
    Button button1,button2;
    /**
     * Game key passed to ShowInfo on every tab click. onCreate replaces the initial value with the
     * intent extra, and getStringExtra gives null when the extra is absent.
     */
    String type = "SSQ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getResourceByName(mLayoutClass,"cp_choose_lottery_ssq_intro"));
        bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass,"back")));

        button1 = (Button)findViewById(Resource.getResourceByName(mIdClass,"button1"));
        button1.setOnClickListener(this);
        button2 = (Button)findViewById(Resource.getResourceByName(mIdClass,"button2"));
        button2.setOnClickListener(this);

        // This runs after both listeners are set but before any click can be handled, so onClick
        // always sees the value from the intent.
        type = getIntent().getStringExtra("type");

        // The text view must be bound before ShowInfo runs, because ShowInfo writes straight into
        // it.
        textView = (TextView)findViewById(Resource.getResourceByName(mIdClass,"textView1"));
        // The screen opens on tab 1, the game description.
        ShowInfo(1, type);

    }

    @Override
    public void onClick(View view) {

        // Pixel size of the "padding" dimension, read on every click and applied to all four sides
        // of both buttons.
        int padding = this.getResources().getDimensionPixelSize(Resource.getResourceByName(mDimensClass,"padding"));

        int id = view.getId();
        // Ids come from method calls rather than compile-time constants, so an if/else chain is
        // used instead of a switch.
        if(id == Resource.getResourceByName(mIdClass,"button1")){
            // The selected tab gets the orange background and white text, and the other gets light
            // yellow and brown. The left and right drawables keep the pair looking like one joined
            // control.
            button1.setBackgroundResource(Resource.getResourceByName(mDrawableClass,"cp_orange_left"));
            button2.setBackgroundResource(Resource.getResourceByName(mDrawableClass,"cp_lightyellow_right"));
            button1.setTextColor(this.getResources().getColor(Resource.getResourceByName(mColorClass,"cp_white")));
            button2.setTextColor(this.getResources().getColor(Resource.getResourceByName(mColorClass,"cp_brown")));
            // Setting a background drawable can replace a view's padding with the drawable's own,
            // so the same padding is reapplied to both buttons after every swap.
            button1.setPadding(padding, padding, padding, padding);
            button2.setPadding(padding, padding, padding, padding);
            ShowInfo(1, type);
        }else if(id == Resource.getResourceByName(mIdClass,"button2")){
            // Mirror of the button1 branch with the two styles exchanged.
            button1.setBackgroundResource(Resource.getResourceByName(mDrawableClass,"cp_lightyellow_left"));
            button2.setBackgroundResource(Resource.getResourceByName(mDrawableClass,"cp_orange_right"));
            button1.setTextColor(this.getResources().getColor(Resource.getResourceByName(mColorClass,"cp_brown")));
            button2.setTextColor(this.getResources().getColor(Resource.getResourceByName(mColorClass,"cp_white")));
            button1.setPadding(padding, padding, padding, padding);
            button2.setPadding(padding, padding, padding, padding);
            ShowInfo(2, type);
        }
    }

    // btn 1 shows the game description, btn 2 the bonus rules
    private void ShowInfo(int btn, String strType){
        // Stays empty when the id matches no branch, or when btn is neither 1 nor 2, so in those
        // cases the text view is cleared.
        CharSequence spanned = "";
        // This local int shadows the String field. It holds the id that Games maps strType to, and
        // a game only shows text when that id equals one of the id resources tested below.
        int type = Games.getInitialize().getIds(this).get(strType);
        // Each branch picks a pair of string resources, the *_intro_desc one for btn 1 and the
        // *_intro_bonus one for btn 2. Html.fromHtml turns any markup in the string into styled
        // text for the text view.
        if (type == Resource.getResourceByName(mIdClass, "LOT_SSQ")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_ssq_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_ssq_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_D3")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_d3_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_d3_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_PL3")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_pl3_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_pl3_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_PL5")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_pl5_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_pl5_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_DLT")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_dlt_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_dlt_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_QLC")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_qlc_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_qlc_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_SFC")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_spf_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_spf_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_RXJ")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_rxj_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_rxj_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_LCBQ")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_qb6_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_qb6_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_JQC")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,"cp_jqc_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(

                        Resource.getResourceByName(mStringClass,"cp_jqc_intro_bonus")));
            }
        } else if (type == Resource.getResourceByName(mIdClass, "LOT_SJB")) {
            if (btn == 1) {
                spanned = Html.fromHtml(getResources().getString(

                        Resource.getResourceByName(mStringClass,"cp_sjb_intro_desc")));
            } else if (btn == 2) {
                spanned = Html.fromHtml(getResources().getString(

                        Resource.getResourceByName(mStringClass,"cp_sjb_intro_bonus")));
            }
        }
        else if (type == Resource.getResourceByName(mIdClass, "LOT_SSCJX")) {
			// Unlike the other branches, this one resolves its strings through
			// MResource.getIdByName, using the application context and the resource type "string".
			if (btn == 1) {
				spanned = Html.fromHtml(getResources().getString(
						MResource.getIdByName(getApplication(), "string", "ssc_intro_desc")));
			} else if (btn == 2) {
				spanned = Html.fromHtml(getResources().getString(
						MResource.getIdByName(getApplication(), "string", "ssc_intro_bonus")));
			}
		}
        // Runs on every call, including when nothing matched, so the text from the previous tab is
        // always replaced.
        textView.setText(spanned);
    }
}
