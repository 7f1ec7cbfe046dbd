/*
 * Turns one Day's moon data into drawable resource ids, drawable names and localized labels for
 * display. Each method reads the held Day when called, so setMoon changes every later result.
 * Methods that look up drawables or strings need a Context, which only the two-argument
 * constructor or setContext supplies.
 */
package fr.evdatix.android.util;

import android.content.Context;

import fr.evdatix.android.R;
import fr.evdatix.android.model.Day;

import junit.framework.Assert;

/**
 * Handle common method for moon management
 */
public class MoonUtil {

	private Day moon;
	/**
	 * Stays null after the one-argument constructor; every method that resolves drawables or
	 * strings dereferences it, so set it before calling them.
	 */
	private Context context;

	public MoonUtil(Day day) {
		this.moon = day;
	}

	public MoonUtil(Day day, Context context) {
		this.moon = day;
		this.context = context;
	}

	//
	// Getters & Setters
	// ------------------------------
	public Day getMoon() {
		return moon;
	}

	public void setMoon(Day moon) {
		this.moon = moon;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	//
	// Methods
	// ------------------------------

	public int getDrawable() {
		// Picture to display
		String drawableStr = this.getDrawableStr();

		// The asserts throw if the Context or the name is missing, but a name with no matching
		// drawable still makes getIdentifier return 0 instead of failing.
		Assert.assertNotNull(this.context);
		Assert.assertNotNull(drawableStr);

		return this.context.getResources().getIdentifier(drawableStr, "drawable", context.getPackageName());
	}

	public int getDrawable(boolean small_for_calendar) {
		// Picture to display
		String drawableStr = this.getDrawableStr(small_for_calendar);

		Assert.assertNotNull(this.context);
		Assert.assertNotNull(drawableStr);

		return this.context.getResources().getIdentifier(drawableStr, "drawable", context.getPackageName());
	}

	public String getDrawableStr() {
		String phase;
		String facePas;

		// Phase to show (even values only)
		facePas = Integer.toString(Math.round(this.moon.getIlluminated() * 2 / 4) * 2);
		if (facePas.length() == 1) {
			facePas = "0" + facePas;
		}

		if (this.moon.isWaning_moon()) {
			phase = "wan";
		} else {
			phase = "wax";
		}

		return "moon_" + phase + "_" + facePas;
	}

	public String getDrawableStr(boolean small_for_calendar) {
		String phase;
		String facePas;

		// Phase to show (even values only)
		facePas = Integer.toString(Math.round(this.moon.getIlluminated() * 2 / 4) * 2);
		if (facePas.length() == 1) {
			facePas = "0" + facePas;
		}

		if (this.moon.isWaning_moon()) {
			phase = "wan";
		} else {
			phase = "wax";
		}

		return "moon_" + phase + "_small_" + facePas;
	}

	
	/**
	 * Get vegetable picture
	 * 
	 * @return int id of the picture
	 */
	public int getDrawableVegetable() {

		// Codes outside 0 to 4 match no case and keep this fallback drawable.
		String imageFileMask = "const_none";

			// 0: none, 1: fruits, 2: roots, 3: flowers, 4: leaves
			switch (moon.getVegetable()) {
			case 0:
				imageFileMask = "const_none";
				break;
			case 1:
				imageFileMask = "const_fruits";
				break;
			case 2:
				imageFileMask = "const_racines";
				break;
			case 3:
				imageFileMask = "const_fleurs";
				break;
			case 4:
				imageFileMask = "const_feuilles";
				break;
			}

		return context.getResources().getIdentifier(imageFileMask, "drawable", context.getPackageName());
	}

	public String getVegetableLabel(boolean shortTxt) {
		String text_short = null;
		String text_long = null;

		switch (moon.getVegetable()) {
		// Code 0 gives an empty label, while codes outside 0 to 4 leave both texts null, so
		// callers can receive null.
		case 0:
			text_short = "";
			text_long = "";
			break;
		case 1:
			text_short = this.context.getString(R.string.textView_moonconst_fruits_short);
			text_long = this.context.getString(R.string.textView_moonconst_fruits);
			break;
		case 2:
			text_short = this.context.getString(R.string.textView_moonconst_racines_short);
			text_long = this.context.getString(R.string.textView_moonconst_racines);
			break;
		case 3:
			text_short = this.context.getString(R.string.textView_moonconst_fleurs_short);
			text_long = this.context.getString(R.string.textView_moonconst_fleurs);
			break;
		case 4:
			text_short = this.context.getString(R.string.textView_moonconst_feuilles_short);
			text_long = this.context.getString(R.string.textView_moonconst_feuilles);
			break;
		}

		if (!shortTxt) {
			text_short = text_long;
		}
		return text_short;
	}

	/**
	 * Get the visibility in %
	 * 
	 * @return the visibility
	 */
	public String getVisibility() {
		// Formats with the default locale, so 12.5 prints as "12.50 %" or "12,50 %" depending on
		// the device.
		return String.format("%.2f", this.moon.getIlluminated()) + " " + "%";
	}

	/**
	 * Return the descending/ascending state
	 * 
	 * @return String (resources String depends on locale)
	 */
	public String getStateText() {
		String state;
		// Waxing ascending moon
		if (moon.isWaxing_moon()) {
			// Any day not flagged as waxing takes the waning branch; inside each branch the
			// descending flag replaces the ascending text.
			state = context.getString(R.string.textView_moonstate_cr_as);
			// Waxing descending moon
			if (moon.isDescending_moon()) {
				state = context.getString(R.string.textView_moonstate_cr_de);
			}
		} else {
			state = context.getString(R.string.textView_moonstate_de_as);
			// Waning descending moon
			if (moon.isDescending_moon()) {
				state = context.getString(R.string.textView_moonstate_de_de);
			}

		}
		return state;
	}

}
