/*
 * Keeps a view's style as a map from attribute names to raw strings and converts each value on
 * demand into pixels, colors, alignment codes, flags or resource paths. Nothing is parsed when
 * values are stored: every getter reads one key and parses it on each call, so later putValue,
 * putAll or map edits take effect at the next read. Lengths go through parseClampedLength or
 * parseLength, box shorthands for padding and margin through parseBox, and colors, font sizes and
 * resources through StyleParser, with alignment words handled by AlignParser. Two static fields,
 * displayMode and standardAlign, are set through instance methods but shared by every Style, so
 * changing them on one instance changes unitless-length parsing and setAlign/setVerticalAlign for
 * all.
 */
package com.welmerex.gaea.client.html.css;

import com.welmerex.gaea.client.config.AlignParser;
import com.welmerex.gaea.client.config.BackgroundDrawable;
import com.welmerex.gaea.client.config.DisplayConfig;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.ThemeColors;
import com.welmerex.gaea.client.html.view.FormElement;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.util.StyleParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Style {
	
	/**
	 * Maps attribute names to values exactly as stored. Every getter casts what it reads to
	 * String, so a non-String value put in through getAttributes makes those getters throw
	 * ClassCastException.
	 */
	public HashMap attributes;

	/**
	 * Set by setView and carried over by copy, which gives the copy this same FormElement
	 * reference instead of a new element.
	 */
	public FormElement view;
	
	/**
	 * Shared by every Style. parseClampedLength compares it with DisplayConfig.PIXEL_MODE only
	 * when a value has no recognised unit, so changing it through any instance changes how
	 * unitless lengths convert everywhere.
	 */
	public static int displayMode;
	
	/**
	 * Also static, so one setting applies to all instances at once. It picks the keys that
	 * setAlign and setVerticalAlign write, and it is passed to FileHelper.emToPixels for every em
	 * length.
	 */
	private static boolean standardAlign = false;
	
	/**
	 * Writes the static flag, so the choice also affects styles created earlier. Set it before
	 * calling setAlign or setVerticalAlign, since they read it when they run and do not move keys
	 * already stored.
	 */
	public void setStandardAlign(boolean enable){
		standardAlign = enable;
	}

	public Style() {
		// Starts with an empty map, so every getter returns its fallback until values are added.
		this.attributes = new HashMap();
	}
	
	public void setView(FormElement view) {
		this.view = view;
	}
	
	/**
	 * A second put for the same name replaces the first value. Nothing is parsed here, so a bad
	 * value only shows up later as a fallback when a getter reads it.
	 */
	public void putValue(String name, String value) {
		this.attributes.put(name, value);
	}
	
	/**
	 * Assigns the static displayMode, changing unitless length conversion for every Style, not
	 * just this one.
	 */
	public void setDisplayMode(int mode) {
		displayMode = mode;
	}
	
	/**
	 * Returns the stored text unparsed, or null when the name was never put.
	 */
	public String getValue(String name) {
		return (String)this.attributes.get(name);
	}
	
	/**
	 * Hands out the live map, not a copy, so edits made through it are seen by every getter and by
	 * later copies.
	 */
	public HashMap getAttributes() {
		return attributes;
	}
	
	/**
	 * Entries in attrs override same-named entries already here. A null or empty map leaves the
	 * style unchanged.
	 */
	public void putAll(HashMap attrs) {
		if (null != attrs && !attrs.isEmpty()) {
			attributes.putAll(attrs);
		}
	}
	
	public void release() {
		// An empty map is kept, so getters still work on an empty style after release. A non-empty
		// one is cleared and set to null, after which any getter, putValue or copy throws
		// NullPointerException. A second release does nothing because of the null check.
		if (attributes != null && !attributes.isEmpty()) {
			attributes.clear();
			attributes = null;
		}
	}
	
	public Style copy() {
		// The new Style brings its own map, so later puts on either style do not reach the other.
		// The String values themselves are shared, which is fine because strings cannot change.
		Style stl = new Style();
		stl.view = view;
		Iterator iterator = attributes.entrySet().iterator();
		while (iterator.hasNext()) {
			// Each key and value is cast to String, so a map holding other types makes copy throw
			// ClassCastException partway through.
			Map.Entry rEntry = (Map.Entry) iterator.next();
			String key = (String) rEntry.getKey();
			String value = (String) rEntry.getValue();
			stl.attributes.put(key, value);
		}
		return stl;
	}
	
	@Override
	public Object clone() {
		// Delegates to copy instead of Object.clone, so the result is built through the
		// constructor and the class does not need to implement Cloneable.
		return copy();
	}

	public void setDisplay(String display) {
		// A null argument is ignored and leaves any earlier display value in place. getDisplay
		// later maps the stored word to a code.
		if(null != display) {
			this.attributes.put("display", display);
		}
	}
	
	public int getWindowType(int defaultValue) {
		// Any non-empty value other than dialog, ignoring case, yields 1. So Dialog gives 2, popup
		// gives 1, and a missing or empty key returns defaultValue unchanged.
		String windowType = (String) this.attributes.get("windowtype");
		if (windowType != null && windowType.length() > 0) {
			if (windowType.equalsIgnoreCase("dialog")) {
				defaultValue = 2;
			} else {
				defaultValue = 1;
			}
		}
		return defaultValue;
	}
	
	// Parses a CSS-like box shorthand into box[0..3] = top, right, bottom, left.
	private static boolean parseBox(String boxText, int totalLength, int[] box){
		// Returns false and leaves box untouched only for a null box or for null or blank text.
		// Callers then use their own fallback.
		boolean isOk = false;
		if(null != box && null != boxText && boxText.trim().length() != 0){
			// Lowercasing lets units such as 10PX or 5DP match the lowercase suffix checks in
			// parseClampedLength.
			boxText = boxText.toLowerCase();
			boxText = boxText.trim();

			ArrayList fields = FileHelper.split(boxText, ' ');
			int size = fields.size();
			for(int i = 0; i<size; i++){
				String str = (String)fields.get(i);
				// Each field is parsed on the width axis with default 0, and percentages are taken
				// of totalLength. A field above the width bound becomes totalLength itself.
				int intValue = parseClampedLength(str, totalLength, 0, true);
				switch(i){
				// Later fields overwrite earlier sides, giving the usual CSS order. With converted
				// fields a b c d: one field sets all four sides to a. Two fields set top and
				// bottom to a, and left and right to b. Three fields add bottom c. Four fields end
				// with top a, right b, bottom c, left d. A fifth field is parsed, but no case uses
				// it.
				case 0:
					// A lone percentage such as 5% is the exception: it sets only left and right
					// and forces top and bottom to 0. A percentage followed by more fields takes
					// the general path.
					if(str.contains("%") && size == 1){
						box[3] = intValue;
						box[1] = intValue;
						
						box[2] = 0;
						box[0] = 0;
						break;
					}
					box[3] = intValue;
					box[2] = intValue;
					box[1] = intValue;
					box[0] = intValue;
					break;
				case 1:
					box[3] = intValue;
					box[1] = intValue;
					break;
				case 2:
					box[2] = intValue;
					break;
				case 3:
					box[3] = intValue;
					break;
				}
			}
			// Success means only that there was text to split. Fields that failed to parse still
			// wrote their fallback into box.
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * Unit checks run in a fixed order and the first match wins: dpx, px, em, dp, %, then a
	 * unitless number. dpx must be tested before px and dp because it contains both. Here dpx and
	 * px are taken as literal pixels, dp and unitless numbers go through FileHelper.scale, em goes
	 * through emToPixels, and a percentage is a share of totalLength. No upper bound is applied,
	 * unlike parseClampedLength.
	 */
	public static int parseLength(String length, int totalLength, int defaultValue) {
		int temp = defaultValue;

		if (length == null || length.trim().length() == 0) {
			return defaultValue;
		}

		boolean parseError = true;
		int index = length.indexOf("dpx");
		if (index != -1) {
			temp = FileHelper.parseInt(length.substring(0, index), defaultValue);
			parseError = false;
		}

		index = length.indexOf("px");
		if(parseError && (index != -1)) {
			temp = FileHelper.parseInt(length.substring(0, index), defaultValue);
			parseError = false;
		}
		if (parseError && (length.indexOf("em") != -1) ) {
			temp = FileHelper.emToPixels(FileHelper.parseEmValue(length, 1.0), standardAlign);
			parseError = false;
		}
		index = length.indexOf("dp");
		if (parseError && (index != -1)) {
			temp = FileHelper.parseInt(length.substring(0, index), defaultValue);
			temp = FileHelper.scale(temp);
			parseError = false; 
		}
		index = length.indexOf("%");
		if (parseError && (index != -1)) {
			// The number is multiplied by one hundredth of totalLength and truncated. So 50% of
			// 360 gives 50 * 3.6 = 180, and 33% of 250 gives 82.5, cut to 82. An unparsable number
			// before % uses defaultValue as the percentage, so x% with default 10 and totalLength
			// 200 gives 20.
			temp = (int)(FileHelper.parseInt(length.substring(0, index), defaultValue) * (totalLength * 0.01));
			parseError = false;
		}

		if(parseError){
			// No unit matched, so the whole text is parsed and scaled. An unparsable value
			// therefore scales defaultValue, whereas blank input returned defaultValue unscaled
			// above.
			int val = FileHelper.parseInt(length, defaultValue);
            temp = FileHelper.scale(val);
		}

        return temp;
	}
	
	/**
	 * Follows the same unit order as parseLength but converts differently. px is scaled per axis
	 * instead of being literal, a unitless value depends on displayMode, and the result is checked
	 * against the screen bound of the axis chosen by isWidth. Here dpx is the only unit read as a
	 * literal pixel count.
	 */
	public static int parseClampedLength(String lengthLevel, int totalLength, int defaultValue, boolean isWidth){
		int temp = defaultValue;
		
        if (lengthLevel == null || lengthLevel.trim().length() == 0) {
            return defaultValue;
        }

        boolean parseError = true;
        int index = lengthLevel.indexOf("dpx");
        if (index != -1) {
        	temp = FileHelper.parseInt(lengthLevel.substring(0, index), defaultValue);
            parseError = false;
        }
        index = lengthLevel.indexOf("px");
        if (parseError && (index != -1)) {
        	temp = FileHelper.parseInt(lengthLevel.substring(0, index), defaultValue);
        	// isWidth selects the axis. True means width: scaleValue, then the check against
        	// getMaxWidth(). False means height.
        	if(isWidth){
        		temp = FileHelper.scaleValue(temp);
        	}
        	else{
        		temp = FileHelper.scaleHeight(temp);
        	}
            parseError = false;
        }
        if (parseError && (lengthLevel.indexOf("em") != -1) ) {
        	
        	temp = FileHelper.emToPixels(FileHelper.parseEmValue(lengthLevel, 1.0), standardAlign);
            parseError = false;
        }
        index = lengthLevel.indexOf("dp");
        if (parseError && (index != -1)) {
            
        	temp = FileHelper.parseInt(lengthLevel.substring(0, index), defaultValue);
        	temp = FileHelper.scale(temp);
            parseError = false;
        }
        index = lengthLevel.indexOf("%");
        if (parseError && (index != -1)) {
        	
        	// Unlike px, the percentage result gets no scaling call, so 25% of 400 gives 100
        	// before the bound check.
        	temp = (int)(FileHelper.parseInt(lengthLevel.substring(0, index), defaultValue) * (totalLength * 0.01));
            parseError = false;
        }
        if(parseError){
        	int val = FileHelper.parseInt(lengthLevel, defaultValue);
        	// Only unitless numbers consult the shared displayMode. In PIXEL_MODE they are treated
        	// like px and scaled per axis; otherwise they are treated like dp through scale. So 12
        	// and 12px convert alike in PIXEL_MODE, while 12 and 12dp convert alike in any other
        	// mode.
        	if(displayMode==DisplayConfig.PIXEL_MODE){
        		if(isWidth){
            		temp = FileHelper.scaleValue(val);
            	}
            	else{
            		temp = FileHelper.scaleHeight(val);
            	}
        	}
        	else{
	        	temp = FileHelper.scale(val);
        	}
        }
                
        // a value beyond the maximum extent of its direction falls back to totalLength
        if ((temp <= FileHelper.getMaxWidth() || !isWidth) && (temp <= FileHelper.getMaxHeight() || isWidth)) {
        	// Only the bound of the chosen axis applies. With isWidth true and getMaxWidth() at
        	// 720, a result of 800 returns totalLength and the height bound is not consulted. A
        	// defaultValue reached through a failed parse also passes through this bound, but the
        	// blank-input early return skips it.
        	return temp;
        }
        // Callers that pass 0 as totalLength, such as the border, line, pen and size getters,
        // therefore get 0 rather than a maximum when the value is too large.
        return totalLength;
	}
	
	/**
	 * The totalLength argument is not the percentage base here: padding percentages are taken of
	 * the screen width from GlobalConfig. totalLength is returned only when padding is missing or
	 * blank, and padding 5% yields a top of 0 under parseBox's lone-percentage rule.
	 */
	public int getPaddingTop(int totalLength) {
		String value = (String) this.attributes.get("padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[0];
		}
		return totalLength;
	}
	
	/**
	 * Each padding side getter parses the whole shorthand again, so fetching all four sides parses
	 * the string four times. With padding 4 8, this returns the converted 8.
	 */
	public int getPaddingRight(int totalLength) {
		String value = (String) this.attributes.get("padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[1];
		}
		return totalLength;
	}
	
	/**
	 * In a two-field shorthand the bottom copies the first field; only a third field sets it
	 * separately.
	 */
	public int getPaddingBottom(int totalLength) {
		String value = (String) this.attributes.get("padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[2];
		}
		return totalLength;
	}
	
	/**
	 * Left is the last side written, so with four fields it is the fourth, and with two or three
	 * it repeats the second.
	 */
	public int getPaddingLeft(int totalLength) {
		String value = (String) this.attributes.get("padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[3];
		}
		return totalLength;
	}

	/**
	 * Same box rules and screen-width base as padding, but read from tip-padding. A missing key
	 * returns totalLength.
	 */
	public int getTipPaddingTop(int totalLength) {
		String value = (String) this.attributes.get("tip-padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[0];
		}
		return totalLength;
	}

	public int getTipPaddingRight(int totalLength) {
		String value = (String) this.attributes.get("tip-padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[1];
		}
		return totalLength;
	}

	public int getTipPaddingBottom(int totalLength) {
		String value = (String) this.attributes.get("tip-padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[2];
		}
		return totalLength;
	}

	public int getTipPaddingLeft(int totalLength) {
		String value = (String) this.attributes.get("tip-padding");
		int[] box = new int[4];
		if(parseBox(value, GlobalConfig.getInstance().getScreenWidth(), box)){
			return box[3];
		}
		return totalLength;
	}
	
	public int getLineHeight(int defaultValue) {
		String strValue = (String) this.attributes.get("line-height");
		return parseClampedLength(strValue, 0, defaultValue, false);
	}
	
	/**
	 * Accepts either a bare path or a url(...) wrapper. Without url( the stored text is returned
	 * as is. With it, the text between url( and the first ) is returned minus one matching pair of
	 * quotes, so url('bg/a.png') gives bg/a.png. A url( with no closing ) and a missing or blank
	 * key both give an empty string.
	 */
	public String getPreviewBackgroundImage(){
		
		String value = (String) this.attributes.get("previewbackground-image");
		if (value != null && value.trim().length() > 0) {
			String url = "url(";
			String quote1 = "'";
			String quote2 = "\'";
			String quote3 = "\"";

			int urlStart = value.indexOf(url);
			if (urlStart == -1) {
				return value;
			} else {
				urlStart += url.length();
			}
			int urlEnd = value.indexOf(")");
			if (urlEnd != -1) {
				// Quotes are stripped only when the same quote character opens and closes the
				// path, so url('a.png") keeps both marks.
				if ((value.charAt(urlStart) == quote2.toCharArray()[0] && value
						.charAt(urlEnd - 1) == quote2.toCharArray()[0])
						|| (value.charAt(urlStart) == quote1.toCharArray()[0] && value
								.charAt(urlEnd - 1) == quote1.toCharArray()[0])
						|| (value.charAt(urlStart) == quote3.toCharArray()[0] && value
								.charAt(urlEnd - 1) == quote3.toCharArray()[0])) {
					urlStart++;
					urlEnd--;
				}
				return value.substring(urlStart, urlEnd);
			}
			return "";
		}
		return "";
	}

	/**
	 * Passes the raw value, possibly null, straight to StyleParser.resolveResource. Unlike
	 * getTipBackgroundImage, the result is not replaced by an empty string. The other icon, image
	 * and overlay getters below work the same way.
	 */
	public String getIconClose() {
		String value = (String) this.attributes.get("iconclose");
		return StyleParser.resolveResource(value);
	}

	public String getIconOpen() {
		String value = (String) this.attributes.get("iconopen");
		return StyleParser.resolveResource(value);
	}

	public String getIconLeaf() {
		String value = (String) this.attributes.get("iconleaf");
		return StyleParser.resolveResource(value);
	}

	public String getIcon() {
		String value = (String) this.attributes.get("icon");
		return StyleParser.resolveResource(value);
	}

	public String getClickIcon() {
		String value = (String) this.attributes.get("clickicon");
		return StyleParser.resolveResource(value);
	}

	public String getFileIcon() {
		String value = (String) this.attributes.get("fileicon");
		return StyleParser.resolveResource(value);
	}

	public String getBackIcon() {
		String value = (String) this.attributes.get("back-icon");
		return StyleParser.resolveResource(value);
	}

	public String getSelectIcon() {
		String value = (String) this.attributes.get("select-icon");
		return StyleParser.resolveResource(value);
	}

	public String getCellBackgroundImage() {
		String value = (String) this.attributes.get("cell-background-image");
		return StyleParser.resolveResource(value);
	}

	public String getCellBackgroundClickImage() {
		String value = (String) this.attributes
				.get("cell-background-click-image");
		return StyleParser.resolveResource(value);
	}

	public String getCellBackgroundCurrentImage() {
		String value = (String) this.attributes
				.get("cell-background-current-image");
		return StyleParser.resolveResource(value);
	}

	public String getTabBackgroundImage() {
		String value = (String) this.attributes.get("tab-background-image");
		return StyleParser.resolveResource(value);
	}

	public String getTabBackgroundCurrentImage() {
		String value = (String) this.attributes
				.get("tab-background-current-image");
		return StyleParser.resolveResource(value);
	}

	public String getTipBackgroundImage() {
		// A null or empty result from resolveResource becomes an empty string, so callers can test
		// its length without a null check.
		String value = StyleParser.resolveResource((String) this.attributes.get("tip-background-image"));
		return value == null || value.length() <= 0 ? ""
				: value;
	}

	public String getTipOverlay() {
		String value = (String) this.attributes.get("tip-overlay");
		return StyleParser.resolveResource(value);
	}

	public String getLeftPromptIcon() {
		String value = (String) this.attributes.get("left-prompt-icon");
		return StyleParser.resolveResource(value);
	}

	public String getRightPromptIcon() {
		String value = (String) this.attributes.get("right-prompt-icon");
		return StyleParser.resolveResource(value);
	}

	/**
	 * Passes 0 as totalLength, so a percentage here always gives 0, and a value above the screen
	 * width also collapses to 0.
	 */
	public int getTipBorderSize(int defaultValue) {
		String value = (String) this.attributes.get("tip-border-size");
		return parseClampedLength(value, 0, defaultValue, true);
	}

	public int getTipBorderColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("tip-border-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getBorderSize(int defaltvalue) {
		String value = (String) this.attributes.get("border-size");
		return parseClampedLength(value, 0, defaltvalue, true);
	}

	public int getBorderLeftSize(int defaltvalue) {
		String value = (String) this.attributes.get("border-left-size");
		return parseClampedLength(value, 0, defaltvalue, true);
	}

	public int getBorderRightSize(int defaltvalue) {
		String value = (String) this.attributes.get("border-right-size");
		return parseClampedLength(value, 0, defaltvalue, true);
	}

	/**
	 * Top uses the height axis, so a px value goes through scaleHeight and is bounded by
	 * getMaxHeight. The left, right and bottom getters use the width axis, with scaleValue and
	 * getMaxWidth.
	 */
	public int getBorderTopSize(int defaltvalue) {
		String value = (String) this.attributes.get("border-top-size");
		return parseClampedLength(value, 0, defaltvalue, false);
	}

	public int getBorderBottomSize(int defaltvalue) {
		String value = (String) this.attributes.get("border-bottom-size");
		return parseClampedLength(value, 0, defaltvalue, true);
	}

	/**
	 * isBgCol is passed through to StyleParser.parseColor unchanged; getBorderCurrentColor below
	 * fixes it to true instead.
	 */
	public int getBorderColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("border-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getBorderCurrentColor(int defaultValue) {
		String value = (String) this.attributes.get("border-current-color");
		return StyleParser.parseColor(value, defaultValue, true);
	}

	public int getBorderColorFocus(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("border-color-focus");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	/**
	 * Every "dp" is removed before parsing, so "6dp" and "6" both become scale(6). An
	 * unparsable value sends defaultValue through scale, while a missing key returns it
	 * unconverted. The select, back, cell and background radius getters behave the same way.
	 */
	public int getBorderRadius(int defaultValue) {
		String value = (String) this.attributes.get("border-radius");
		if (value != null && value.length() > 0) {
			value = value.replaceAll("dp", "");
			return FileHelper.scale(FileHelper.parseInt(value, defaultValue));
		}
		return defaultValue;
	}

	/**
	 * Unlike getBorderRadius, defaultValue is converted with scale in every case, including a
	 * missing key.
	 */
	public int getTipBorderRadius(int defaultValue) {
		String value = (String) this.attributes.get("tip-border-radius");
		if (value != null && value.length() > 0) {
			value = value.replaceAll("dp", "");
			defaultValue = FileHelper.parseInt(value, defaultValue);
		}
		return FileHelper.scale(defaultValue);
	}

	public int getSelectBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("select-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getButtonBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("button-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getButtonFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("button-font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getButtonColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("button-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	/**
	 * Goes through AlignParser.parseAlign, whereas getButtonLocationValue reads the same key but
	 * recognises only left and right.
	 */
	public int getButtonLocation(int defaultValue) {
		String value = (String) this.attributes.get("button-location");
		return AlignParser.parseAlign(value, defaultValue);
	}

	public int getButtonBackgroundClickColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes
				.get("button-background-click-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getButtonClickColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("button-click-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getSelectBorderRadius(int defaltvalue) {
		String value = (String) this.attributes.get("select-border-radius");
		if (value != null && value.length() > 0) {
			value = value.replaceAll("dp", "");
			return FileHelper.scale(FileHelper.parseInt(value, defaltvalue));
		}
		return defaltvalue;
	}

	public int getBackBorderRadius(int defaltvalue) {
		String value = (String) this.attributes.get("back-border-radius");
		if (value != null && value.length() > 0) {
			value = value.replaceAll("dp", "");
			return FileHelper.scale(FileHelper.parseInt(value, defaltvalue));
		}
		return defaltvalue;
	}

	public int getSelectBorderColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("select-border-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getBackBorderColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("back-border-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public String getOverlay() {
		String value = (String) this.attributes.get("overlay");
		return StyleParser.resolveResource(value);
	}

	public String getFolderIcon() {
		String value = (String) this.attributes.get("folder_icon");
		return StyleParser.resolveResource(value);
	}

	public String getPicIcon() {
		String value = (String) this.attributes.get("pic_icon");
		return StyleParser.resolveResource(value);
	}

	public String getAudioIcon() {
		String value = (String) this.attributes.get("audio_icon");
		return StyleParser.resolveResource(value);
	}

	public String getVideoIcon() {
		String value = (String) this.attributes.get("video_icon");
		return StyleParser.resolveResource(value);
	}

	public String getZipIcon() {
		String value = (String) this.attributes.get("zip_icon");
		return StyleParser.resolveResource(value);
	}

	public String getDocIcon() {
		String value = (String) this.attributes.get("doc_icon");
		return StyleParser.resolveResource(value);
	}

	public String getXlsIcon() {
		String value = (String) this.attributes.get("xls_icon");
		return StyleParser.resolveResource(value);
	}

	public String getPptIcon() {
		String value = (String) this.attributes.get("ppt_icon");
		return StyleParser.resolveResource(value);
	}

	public String getPdfIcon() {
		String value = (String) this.attributes.get("pdf_icon");
		return StyleParser.resolveResource(value);
	}

	public String getTxtIcon() {
		String value = (String) this.attributes.get("txt_icon");
		return StyleParser.resolveResource(value);
	}

	public String getOtherIcon() {
		String value = (String) this.attributes.get("other_icon");
		return StyleParser.resolveResource(value);
	}

	/**
	 * Strips dp like the radius getters but never scales, so 12dp and 12 both return 12 as stored.
	 * A missing key returns defaultValue.
	 */
	public int getLabelSize(int defaultValue) {
		String value = (String) this.attributes.get("label-size");
		if (value != null && value.length() > 0) {
			value = value.replaceAll("dp", "");
			defaultValue = FileHelper.parseInt(value, defaultValue);
		}
		return defaultValue;
	}

	public int getLabelColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("label-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getOnBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("on-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getOffBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("off-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getSelectButtonBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes
				.get("select-button-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getTipBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("tip-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	/**
	 * Reads the same key as getTipBackgroundColor with isBgCol fixed to true, so both agree when
	 * that getter is called with true.
	 */
	public int getTipFillColor(int defaultValue) {
		String value = (String) this.attributes.get("tip-background-color");
		return StyleParser.parseColor(value, defaultValue, true);
	}

	public int getCheckboxBackgroundColor(int defaultValue) {
		String value = (String) this.attributes.get("checkbox-background-color");
		return StyleParser.parseColor(value, defaultValue, true);
	}

	public int getCheckboxBorderColor(int defaultValue) {
		String value = (String) this.attributes.get("checkbox-border-color");
		return StyleParser.parseColor(value, defaultValue, true);
	}

	public int getCheckboxBorderSize(int defaultValue) {
		String value = (String) this.attributes.get("checkbox-border-size");
		return parseClampedLength(value, 0, defaultValue, true);
	}

	public String getCheckboxOverlay() {
		String value = (String) this.attributes.get("checkbox-overlay");
		return StyleParser.resolveResource(value);
	}

	public int getTipColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("tip-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	/**
	 * Same key as getTipColor, with isBgCol fixed to false.
	 */
	public int getTipTextColor(int basevalue) {
		String value = (String) this.attributes.get("tip-color");
		return StyleParser.parseColor(value, basevalue, false);
	}

	/**
	 * Returned as stored, possibly null, with no mapping to the weight codes that getFontWeight
	 * produces.
	 */
	public String getTipFontWeight() {
		return (String) this.attributes.get("tip-font-weight");
	}

	public int getTipFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("tip-font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getTabBackgroundClickColor(int basevalue) {
		String value = (String) this.attributes.get("tab-background-click-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getTabBackgroundCurrentColor(int basevalue) {
		String value = (String) this.attributes
				.get("tab-background-current-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getTabBackgroundColor(int basevalue) {
		String value = (String) this.attributes.get("tab-background-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getLineColor(int basevalue) {
		String value = (String) this.attributes.get("line-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getLineErrorColor(int basevalue) {
		String value = (String) this.attributes.get("line-error-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	/**
	 * Height axis with base 0, so a percentage or an oversized value returns 0.
	 */
	public int getLineSize(int defaultValue) {
		String value = (String) this.attributes.get("line-size");
		return parseClampedLength(value, 0, defaultValue, false);
	}

	public int getPenColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("pen-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getPenSize(int defaultValue) {
		String value = (String) this.attributes.get("pen-size");
		return parseClampedLength(value, 0, defaultValue, false);
	}

	/**
	 * A missing key treats defaultValue as dp and converts it. Otherwise the text before the first
	 * "dp" is parsed, falling back to 1, then converted, so "4dp" gives scale(4).
	 */
	public int getCellPadding(int defaultValue) {
		String value = (String) this.attributes.get("cell-padding");
		if (value != null) {
			int index = value.indexOf("dp");
			// Only a dp after the first character is cut off. A value that starts with dp is
			// passed whole to parseInt with fallback 1.
			if (index > 0) {
				value = value.substring(0, index > 0 ? index
						: value.length());
			}
			return FileHelper.scale(FileHelper.parseInt(value, 1));
		} else {
			return FileHelper.scale(defaultValue);
		}
	}

	/**
	 * Uses -1 as the parse default, so a missing or blank key returns -1 unconverted, which
	 * callers can read as unset. For example, 25% with totalLength 400 gives 100 before the bound
	 * check.
	 */
	public int getCellWidth(int totalLength) {
		String strValue = (String) this.attributes.get("cell-width");
		return parseClampedLength(strValue, totalLength, -1, true);
	}

	/**
	 * Height axis: a px value goes through scaleHeight, and the result is bounded by getMaxHeight.
	 */
	public int getCellHeight(int totalLength) {
		String strValue = (String) this.attributes.get("cell-height");
		return parseClampedLength(strValue, totalLength, -1, false);
	}

	public int getCellBackgroundClickColor(int basevalue) {
		String value = (String) this.attributes
				.get("cell-background-click-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getCellBackgroundCurrentColor(int basevalue) {
		String value = (String) this.attributes
				.get("cell-background-current-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getCellBackgroundColor(int basevalue) {
		String value = (String) this.attributes.get("cell-background-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getClickColor(int basevalue) {
		String value = (String) this.attributes.get("click-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getCurrentColor(int basevalue) {
		String value = (String) this.attributes.get("current-color");
		return StyleParser.parseColor(value, basevalue, true);
	}

	public int getCellBackgroundRadius(int defaultValue) {
		String value = (String) this.attributes.get("cell-background-radius");
		if (value != null && value.length() > 0) {
			value = value.replaceAll("dp", "");
			return FileHelper.scale(FileHelper.parseInt(value, defaultValue));
		}
		return defaultValue;
	}

	public double getCellBackgroundOpacity(double defaultValue) {
		String value = (String) this.attributes.get("cell-background-opacity");
		if (value != null && value.length() > 0) {
			// A NumberFormatException keeps defaultValue, and no range check is made, so 1.5 is
			// returned as 1.5. Double.parseDouble ignores surrounding whitespace, so ' 0.4 ' gives
			// 0.4.
			try {
				defaultValue = Double.parseDouble(value);
			} catch (NumberFormatException nfe) {
			}
		}
		return defaultValue;
	}

	public int getTitleBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("title-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	/**
	 * Reads the same key with the same arguments as getTitleBackgroundColor, so the two always
	 * return the same value.
	 */
	public int getTitleBackgroundColorAlt(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("title-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public String getTitleBackgroundImage() {
		String value = (String) this.attributes.get("title-background-image");
		return StyleParser.resolveResource(value);
	}

	public String getTitleOverlay() {
		String value = (String) this.attributes.get("title-overlay");
		return StyleParser.resolveResource(value);
	}

	public String getTitleTitle() {
		return (String) this.attributes.get("title-title");
	}

	public int getTitleColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("title-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	/**
	 * Same key and same parsing as getTitleColor, so both return the same value for the same
	 * arguments.
	 */
	public int getTitleColorAlt(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("title-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}
	
	public int getTitleFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("title-font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getTitleLeftFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("title-left-font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public String getTitleCaption() {
		return (String) this.attributes.get("title-caption");
	}

	public String getTitleIcon() {
		String value = (String) this.attributes.get("title-icon");
		return StyleParser.resolveResource(value);
	}

	public String getTitleExpandIcon() {
		String value = (String) this.attributes.get("title-expandicon");
		return StyleParser.resolveResource(value);
	}

	public String getTitleCollapseIcon() {
		String value = (String) this.attributes.get("title-collapseicon");
		return StyleParser.resolveResource(value);
	}

	public String getTitleClickIcon() {
		String value = (String) this.attributes.get("title-clickicon");
		return StyleParser.resolveResource(value);
	}

	public String getMenuBackgroundImage() {
		String value = (String) this.attributes.get("menu-background-image");
		return StyleParser.resolveResource(value);
	}

	public String getMenuBackgroundCurrentImage() {
		String value = (String) this.attributes
				.get("menu-background-current-image");
		return StyleParser.resolveResource(value);
	}

	public String getMenuBackgroundClickImage() {
		String value = (String) this.attributes
				.get("menu-background-click-image");
		return StyleParser.resolveResource(value);
	}

	/**
	 * Same key and same parsing as getButtonBackgroundColor.
	 */
	public int getButtonBackgroundColorAlt(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("button-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}
	
	public int getBackButtonBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("back-button-background-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getPreviewBackgroundColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("previewbackground-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	public int getProgressColor(int defaultValue, boolean isBgCol) {
		String value = (String) this.attributes.get("progress-color");
		return StyleParser.parseColor(value, defaultValue, isBgCol);
	}

	// Returns 50 for a background image, 51 for a solid color, 52 for transparent.
	public int resolveBackgroundMode(BackgroundDrawable drawable, int displayMode) {
		// The displayMode parameter shadows the static field of the same name, and only the
		// argument is compared with 3 below. A resolved image wins over any color.
		String bgimage = getBackgroundImageOr("");
		if (bgimage != null && bgimage.length() > 0) {
			return 50;
		} else {

			String bgcolor = (String) (this.attributes.get("background-color"));
			if (null != bgcolor && bgcolor.length() > 0) {
				// transparent, in any case, returns 52 before any color is parsed.
				if (bgcolor.equalsIgnoreCase("transparent")) {
					return 52;
				} else {
					// 0 is toColor's fallback here, so any value for which toColor returns 0 leads
					// to 52 and leaves drawable untouched.
					int color = StyleParser.toColor(

									bgcolor, 0);
					if (color == 0) {
						return 52;
					} else {
						// drawable may be null. Its color is written only on the two paths that
						// return 51.
						if (null != drawable) {
							drawable.color = color;
						}

						return 51;
					}
				}
			}
			else if (displayMode == 3) {
				if (null != drawable) {
					drawable.color = ThemeColors.formBackgroundColor;
				}
				return 51;
			} else {
				return 52;
			}
		}
	}

	public float getPreviewerBackgroundOpacity(float defaultValue) {
		// Reads the general background-opacity key; parsing and fallback are left to
		// FileHelper.parseFloat.
		String value = (String) this.attributes.get("background-opacity");
		return FileHelper.parseFloat(value, defaultValue);
	}

	public int getBackgroundColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("background-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public String getBackgroundImageOr(String defaltValue) {
		String bGimageResId = (String) this.attributes.get("background-image");
		// Falls back to defaltValue when resolveResource returns null or empty.
		// resolveBackgroundMode relies on this by passing an empty string.
		String value = StyleParser.resolveResource(bGimageResId);
		if (value != null && value.length() > 0) {
			return value;
		}
		return defaltValue;
	}

	public String getSettingBackgroundImageOr(String defaltValue) {
		String settingBGImage = (String) this.attributes
				.get("setting-background-image");
		String value = StyleParser.resolveResource(settingBGImage);
		if (value != null && value.length() > 0) {
			return value;
		}
		return defaltValue;
	}

	public String getPatternBackgroundImageOr(String defaltValue) {
		String patternBGImage = (String) this.attributes
				.get("pattern-background-image");
		String value = StyleParser.resolveResource(patternBGImage);
		if (value != null && value.length() > 0) {
			return value;
		}
		return defaltValue;
	}

	public int getBackgroundClickColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes
				.get("background-click-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getBackgroundSelectedColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes
				.get("background-selected-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getBackgroundCurrentColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes
				.get("background-current-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public String getBackgroundCurrentImage() {
		String value = (String) this.attributes.get("background-current-image");
		return StyleParser.resolveResource(value);
	}

	public String getBackgroundClickImage() {
		String value = (String) this.attributes.get("background-click-image");
		return StyleParser.resolveResource(value);
	}

	/**
	 * Reads the same key as getFontSizeValue but resolves it against the parent size through
	 * parseRelativeFontSize.
	 */
	public int getFontSize(int defaultValue, int parent) {
	    String mt = (String) this.attributes.get("font-size");
	    return StyleParser.parseRelativeFontSize(mt, defaultValue, parent);
	}

	public int getFontSizeValue(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	/**
	 * A plain integer parse with no units or scaling; FileHelper.parseInt supplies defaultValue as
	 * its fallback.
	 */
	public int getShowNumber(int defaultValue) {
		String number = (String) this.attributes.get("shownumber");
		return FileHelper.parseInt(number, defaultValue);
	}

	public String getShowType() {
		return (String) this.attributes.get("showtype");
	}

	public String getTabType() {
		return (String) this.attributes.get("tabtype");
	}

	public String getCol() {
		return (String) this.attributes.get("col");
	}

	public int getBackgroundFillMode(int defaultValue) {
		String fill_mode = (String) this.attributes.get("background-fillmode");
		// parseFillMode is called only for a non-empty value; otherwise defaultValue comes back
		// untouched.
		if (fill_mode != null && fill_mode.length() > 0) {
			defaultValue = FileHelper.parseFillMode(fill_mode, defaultValue);
		}
		return defaultValue;
	}

	public int getBackgroundClickFillMode(int defaultValue) {
		String fill_mode = (String) this.attributes
				.get("background-click-fillmode");
		if (fill_mode != null && fill_mode.length() > 0) {
			defaultValue = FileHelper.parseFillMode(fill_mode, defaultValue);
		}
		return defaultValue;
	}

	public int getButtonLocationValue(int defaultValue) {

		String value = (String) this.attributes.get("button-location");
		// Recognises only left (0) and right (100), ignoring case. center or any other word keeps
		// defaultValue. The numbers match those used by setAlign.
		if (value != null && value.length() > 0) {
			if (value.equalsIgnoreCase("left")) {
				defaultValue = 0;
			} else if (value.equalsIgnoreCase("right")) {
				defaultValue = 100;
			}
		}
		return defaultValue;
	}

	public int getPromptColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("prompt-color");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getOverlayWidth(int totalLength, int defaultValue) {
		String overwidth = (String) this.attributes.get("overlay-width");
		return parseClampedLength(overwidth, totalLength, defaultValue, true);
	}

	public String getOverlayClick() {
		String value = (String) this.attributes.get("overlay-click");
		return StyleParser.resolveResource(value);
	}

	/**
	 * defaultValue is not a fallback here but the percentage base, truncated to int: with 300.7,
	 * colspacing 10% gives 30. A missing or empty key returns -1.
	 */
	public int getColSpacing(double defaultValue) {
		return getLengthByKey(defaultValue, "colspacing");
	}

	public int getLengthByKey(double defaultValue, String key) {
		String strvalue = ((String) attributes.get(key));
		if (strvalue != null && strvalue.length() > 0) {
			// Parsed on the height axis with parse default 0. An unparsable unitless value
			// therefore converts 0, and an oversized value returns the truncated base.
			return parseClampedLength(strvalue, (int) defaultValue, 0, false);
		}
		return -1;
	}

	public int getRowSpacing(double defaultValue) {
		return getLengthByKey(defaultValue, "rowspacing");
	}

	public String getRIcon() {
		String value = (String) this.attributes.get("ricon");
		return StyleParser.resolveResource(value);
	}

	public String getClickRIcon() {
		String value = (String) this.attributes.get("clickricon");
		return StyleParser.resolveResource(value);
	}

	public int getRIconFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("riconfont-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getRFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("rfont-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getRiContextColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("ricontextcolor");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}
	
	public int getRColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("rcolor");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getLColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("lcolor");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getStartColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("startcolor");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getEndColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("endcolor");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getSndColor(int basevalue, boolean isBgCol) {
		String value = (String) this.attributes.get("sndcolor");
		return StyleParser.parseColor(value, basevalue, isBgCol);
	}

	public int getSndFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("sndfont-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getSectionFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("section-font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getFooterFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("footer-font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getDescriptionFontSize(int defaultValue, boolean isFontCol) {
		String value = (String) this.attributes.get("description-font-size");
		return StyleParser.parseFontSize(value, defaultValue, isFontCol);
	}

	public int getSectionBackgroundColor(int basevalue) {
		String value = (String) this.attributes.get("section-background-color");
		return StyleParser.parseColor(value, basevalue, false);
	}

	public int getSectionColor(int basevalue) {
		String value = (String) this.attributes.get("section-color");
		return StyleParser.parseColor(value, basevalue, false);
	}

	public int getIndexColor(int basevalue) {
		String value = (String) this.attributes.get("index-color");
		return StyleParser.parseColor(value, basevalue, false);
	}

	public int getFooterColor(int basevalue) {
		String value = (String) this.attributes.get("footer-color");
		return StyleParser.parseColor(value, basevalue, false);
	}

	/**
	 * Only bold (16) and normal (8) are recognised, ignoring case. These are the same codes
	 * getFontWeight uses, and a numeric weight such as 700 keeps defaultValue.
	 */
	public int getSndFontWeight(int defaultValue) {
		String fontWeight = (String) this.attributes.get("sndfont-weight");
		if (fontWeight != null && fontWeight.length() > 0) {
			if (fontWeight.equalsIgnoreCase("bold")) {
				defaultValue = 16;
			} else if (fontWeight.equalsIgnoreCase("normal")) {
				defaultValue = 8;
			}
		}
		return defaultValue;
	}

	public int getRCaptionValign(int defaultValue) {
		String captionValign = (String) this.attributes.get("rcaptionvalign");
		return AlignParser.parseVerticalAlign(captionValign, defaultValue);
	}

	public int getRIconValign(int defaultValue) {
		String value = (String) this.attributes.get("riconvalign");
		return AlignParser.parseVerticalAlign(value, defaultValue);
	}

	/**
	 * riconheight is measured on the height axis and riconwidth on the width axis, each relative
	 * to totalLength for percentages.
	 */
	public int getRIconHeight(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("riconheight");
		return parseClampedLength(strValue, totalLength, defaultValue, false);
	}

	public int getRIconWidth(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("riconwidth");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}

	public String getLayout() {
		return (String) this.attributes.get("layout");
	}

	public String getIconTopOverlay() {
		String value = (String) this.attributes.get("icon-top-overlay");
		return StyleParser.resolveResource(value);
	}

	public String getIconBottomOverlay() {
		String value = (String) this.attributes.get("icon-bottom-overlay");
	
		return StyleParser.resolveResource(value);
	}

	public String getIconTopClickOverlay() {
		String value = (String) this.attributes.get("icon-top-click-overlay");
		return StyleParser.resolveResource(value);
	}

	/**
	 * The arguments come in the order defaultValue then totalLength, the reverse of getRIconHeight
	 * and getHeight.
	 */
	public int getIconHeight(int defaultValue, int totalLength) {
		String strValue = (String) this.attributes.get("iconheight");
		return parseClampedLength(strValue, totalLength, defaultValue, false);
	}

	public int getIconWidth(int defaultValue, int totalLength) {
		String strValue = (String) this.attributes.get("iconwidth");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}

	/**
	 * Reads the hyphenated icon-height key, a different attribute from iconheight. It is measured
	 * on the width axis, so px goes through scaleValue and the bound is getMaxWidth.
	 */
	public int getIconHeightFromRight(int defaultValue, int totalLength) {

		String strValue = (String) this.attributes.get("icon-height");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}

	public int getIconWidthFromRight(int defaultValue, int totalLength) {
		String strValue = (String) this.attributes.get("icon-width");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}

	public int getIconValign(int defaultValue) {
		String direct = (String) this.attributes.get("iconvalign");
		return AlignParser.parseVerticalAlign(direct, defaultValue);
	}
	
	public int getTextValign(int defaultValue) {
		String vValueString = (String) this.attributes.get("text-valign");
		return AlignParser.parseVerticalAlign(vValueString, defaultValue);
	}

	/**
	 * Uses parseLength, so there is no upper bound and 400px returns 400 as written.
	 * getWidthClamped converts the same text through scaleValue and the width bound.
	 */
	public int getWidth(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("width");
		return parseLength(strValue, totalLength, defaultValue);
	}

	public int getWidthClamped(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("width");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}
	
	/**
	 * Height axis; percentages are of totalLength, and an oversized result returns totalLength.
	 */
	public int getHeight(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("height");
		return parseClampedLength(strValue, totalLength, defaultValue, false);
	}

	/**
	 * range is measured on the width axis, like distance, min-width and max-width.
	 */
	public int getRange(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("range");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}

	/**
	 * There is no default parameter: oblique or italic give 32, and everything else, including a
	 * missing key, gives 8.
	 */
	public int getFontStyle() {
		String mt = (String) this.attributes.get("font-style");
		if (mt != null && mt.length() > 0) {
			if (mt.equalsIgnoreCase("oblique")||mt.equalsIgnoreCase("italic")) {
				return 32;
			}
		}
		return 8;
	}
	/**
	 * Unlike getBackgroundRadiusPixels on the same key, dp is not removed and nothing is scaled.
	 * The result is whatever FileHelper.parseInt makes of the raw text, with 0 as fallback.
	 */
	public int getBackgroundRadius() {
		return FileHelper.parseInt((String) this.attributes.get("background-radius"),0);
	}

	public int getBackgroundRadiusPixels(int defaultValue) {
		String value = (String) this.attributes.get("background-radius");
		if (value != null && value.length() > 0) {
			value = value.replaceAll("dp", "");
			return FileHelper.scale(FileHelper.parseInt(value, defaultValue));
		}
		return defaultValue;
	}

	public int getColor(int defaultColor, boolean isFlag) {
		String mt = (String) this.attributes.get("color");
		return StyleParser.parseColor(mt, defaultColor, isFlag);
	}

	public int getColorFocus(int defaultColor, boolean isFlag) {
		String mt = (String) this.attributes.get("color-focus");
		return StyleParser.parseColor(mt, defaultColor, isFlag);
	}
	
	public int getContentValign(int defaultValue) {
		String value = (String) this.attributes.get("content-valign");
		return AlignParser.parseVerticalAlign(value, defaultValue);
	}
	
	public int getColorByKey(int defaultColor, boolean isFlag, String key) {
		String mt = (String) this.attributes.get(key);
		return StyleParser.parseColor(mt, defaultColor, isFlag);
	}


	/**
	 * Returns 1 for underline and 0 for none, ignoring case. A missing key or any other word
	 * returns -1, whatever defaultValue is.
	 */
	public int getTextDecoration(int defaultValue) {
		String mt = (String) this.attributes.get("text-decoration");
		if (mt != null && mt.length() > 0) {
			if (mt.equalsIgnoreCase("underline")) {
				return 1;
			} else if (mt.equalsIgnoreCase("none")) {
				return 0;
			}
		}
		return -1;
	}

	
	
	/**
	 * bold gives 16 and normal gives 8; numeric weights and other words keep the caller's value.
	 */
	public int getFontWeight(int fontWeight) {
		String mt = (String) this.attributes.get("font-weight");
		if (mt != null && mt.length() > 0) {
			if (mt.equalsIgnoreCase("bold")) {
				fontWeight = 16;
			} else if (mt.equalsIgnoreCase("normal")) {
				fontWeight = 8;
			}
		}
		return fontWeight;
	}

	/**
	 * align and text-align are separate keys parsed the same way. setAlign writes one or the other
	 * depending on standardAlign.
	 */
	public int getAlign(int defaultValue) {
		String value = (String) this.attributes.get("align");
		return AlignParser.parseAlign(value, defaultValue);
	}

	public int getTextAlign(int defaultValue) {
		String textAlign = (String) this.attributes.get("text-align");
		return AlignParser.parseAlign(textAlign, defaultValue);
	}

	public int getVerticalAlign(int defaultValue) {
		String value = (String) this.attributes.get("vertical-align");
		return AlignParser.parseVerticalAlign(value, defaultValue);
	}

	// align: 0 = top, 50 = middle, 100 = bottom
	public void setVerticalAlign(int align) {
		// Only 0, 50 and 100 write anything; any other number leaves the stored value as it was.
		// With standardAlign the word goes to text-valign, read back by getTextValign; otherwise
		// it goes to vertical-align, read by getVerticalAlign.
		if (standardAlign) {
			switch (align) {
			case 0:
				this.attributes.put("text-valign", "top");
				break;
			case 50:
				this.attributes.put("text-valign", "middle");
				break;
			case 100:
				this.attributes.put("text-valign", "bottom");
				break;
			}
		} else {
			switch (align) {
			case 0:
				this.attributes.put("vertical-align", "top");
				break;
			case 50:
				this.attributes.put("vertical-align", "middle");
				break;
			case 100:
				this.attributes.put("vertical-align", "bottom");
				break;
			}
		}
	}

	// align: 0 = left, 50 = center, 100 = right
	public void setAlign(int align) {
		// Same pattern as setVerticalAlign: the word goes to text-align, read by getTextAlign,
		// when standardAlign is set, and otherwise to align, read by getAlign. Values other than
		// 0, 50 and 100 are ignored.
		if (standardAlign) {
			switch (align) {
			case 0:
				this.attributes.put("text-align", "left");
				break;
			case 50:
				this.attributes.put("text-align", "center");
				break;
			case 100:
				this.attributes.put("text-align", "right");
				break;
			}
		} else {
			switch (align) {
			case 0:
				this.attributes.put("align", "left");
				break;
			case 50:
				this.attributes.put("align", "center");
				break;
			case 100:
				this.attributes.put("align", "right");
				break;
			}
		}
	}





	/**
	 * Unlike padding, margin percentages are of totalLength, and defaultValue is returned only
	 * when margin is missing or blank. With totalLength 200, margin 10% 5% sets all sides to 20,
	 * then left and right to 10. So this returns 10 and getMarginTop returns 20, provided both
	 * stay within the width bound.
	 */
	public int getMarginLeft(int totalLength, int defaultValue,
			int defaultLength) {
		int ret = defaultValue;
		String value = (String) this.attributes.get("margin");
		int[] box = new int[4];
		if(parseBox(value, totalLength, box)){
			ret = box[3];
		}
		return ret;
	}

	public int getMarginTop(int totalLength, int defaultValue,
			int defaultLength) {
		int ret = defaultValue;
		String value = (String) this.attributes.get("margin");
		int[] box = new int[4];
		if(parseBox(value, totalLength, box)){
			ret = box[0];
		}
		return ret;
	}

	public int getMarginRight(int totalLength, int defaultValue,
			int defaultLength) {
		int ret = defaultValue;
		String value = (String) this.attributes.get("margin");
		int[] box = new int[4];
		if(parseBox(value, totalLength, box)){
			ret = box[1];
		}
		return ret;
	}

	/**
	 * Bottom equals top unless a third field is given.
	 */
	public int getMarginBottom(int totalLength, int defaultValue,
			int defaultLength) {
		int ret = defaultValue;
		String value = (String) this.attributes.get("margin");
		int[] box = new int[4];
		if(parseBox(value, totalLength, box)){
			ret = box[2];
		}
		return ret;
	}

	public int getDistance(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("distance");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}
	/**
	 * defaultValue serves twice: it is returned as is when tip-height is missing, and otherwise
	 * its truncated value is the percentage base. So 50% with 120.9 gives 60.0, since the result
	 * is an int widened to double.
	 */
	public double getTipHeight(double defaultValue) {
		String tipHeight = (String) this.attributes.get("tip-height");
		if (null != tipHeight && tipHeight.length() > 0) {		
			return  parseClampedLength(tipHeight,(int)defaultValue, 0,false);
		}else{
			return defaultValue;
		}
	}
	/**
	 * tip-width is also parsed on the height axis, so a px value goes through scaleHeight and is
	 * bounded by getMaxHeight.
	 */
	public double getTipWidth(double defaultValue) {
		String tipWidth = (String) this.attributes.get("tip-width");
		if (null != tipWidth && tipWidth.length() > 0) {
			return  parseClampedLength(tipWidth,(int)defaultValue, 0,false);
		}else{
			return defaultValue;
		}
	}
	public double getTipTop(double defaultValue) {
		String tipTop = (String) this.attributes.get("tip-top");
		if (null != tipTop && tipTop.length() > 0) {
			return  parseClampedLength(tipTop,(int)defaultValue, 0,false);
		}else{
			return defaultValue;
		}
	}
	public double getTipRight(double defaultValue) {
		String tipRight = (String) this.attributes.get("tip-right");
		if (null != tipRight && tipRight.length() > 0) {
			return  parseClampedLength(tipRight,(int)defaultValue, 0,false);
		}else{
			return defaultValue;
		}
	}

	public int getMinWidth(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("min-width");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}

	public int getMaxWidth(int totalLength, int defaultValue) {
		String strValue = (String) this.attributes.get("max-width");
		return parseClampedLength(strValue, totalLength, defaultValue, true);
	}

	public int getMinBackgroundColor(int defaultValue) {
		String mt = (String) this.attributes.get("min-background-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	public int getMaxBackgroundColor(int defaultValue) {
		String mt = (String) this.attributes.get("max-background-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	public double getMarkCurrentOpacity(double defaultValue) {
		String mt = (String) this.attributes.get("mark-current-opacity");
		// No range check is made here; whatever FileHelper.parseDouble returns is passed on.
		return FileHelper.parseDouble(mt, defaultValue);
	}

	public int getMarkCurrentColor(int defaultValue) {
		String mt = (String) this.attributes.get("mark-current-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	public double getMarkOpacity(double defaultValue) {
		String mt = (String) this.attributes.get("mark-opacity");
		return FileHelper.parseDouble(mt, defaultValue);
	}

	public int getMarkColor(int defaultValue) {
		String mt = (String) this.attributes.get("mark-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	/** The view's "enabled" flag, defaultValue when the style has none. */
	public boolean getEnabled(boolean defaultValue) {
		String value = (String) this.attributes.get("enabled");
		// Any non-empty value other than true, ignoring case, counts as false, so yes gives false.
		return value == null || value.length() == 0 ? defaultValue : value.equalsIgnoreCase("true");
	}

	public boolean getGradually(boolean defaultValue) {
		String mt = (String) this.attributes.get("gradually");
		// The reverse rule of getEnabled: any non-empty value other than false counts as true, so
		// no gives true.
		return (mt != null && mt.length() > 0 ? !mt.equalsIgnoreCase("false")
				: defaultValue);
	}

	public boolean getInitialShowScroll(boolean defaultValue) {
		String initialshowscroll = (String) this.attributes.get("initialshowscroll");
		// This comparison is case-sensitive, so TRUE gives false, unlike getEnabled.
		return (initialshowscroll != null && initialshowscroll.length() > 0 ? initialshowscroll
				.equals("true") : defaultValue);
	}

	public int getDescriptionBackgroundColor(int defaultValue) {
		String mt = (String) this.attributes.get("description-background-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	public float getDescriptionBackgroundOpacity(float defaultValue) {
		String mt = (String) this.attributes
				.get("description-background-opacity");
		return FileHelper.parseFloat(mt, defaultValue);
	}

	public int getDescriptionColor(int defaultValue) {
		String mt = (String) this.attributes.get("description-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	public float getPolygonLineOpacity(float defaultValue) {
		String mt = (String) this.attributes.get("polygon-line-opacity");
		return FileHelper.parseFloat(mt, defaultValue);
	}

	public float getPolygonBackgroundOpacity(float defaultValue) {
		String mt = (String) this.attributes.get("polygon-background-opacity");
		return FileHelper.parseFloat(mt, defaultValue);
	}

	public int getPolygonLineSize(int defaultValue) {
		String mt = (String) this.attributes.get("polygon-line-size");
		// Height axis with base 0, so a percentage or a value above the height bound returns 0.
		return parseClampedLength(mt, 0, defaultValue, false);
	}

	public int getPolygonLineColor(int defaultValue) {
		String mt = (String) this.attributes.get("polygon-line-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	public int getPolygonBackgroundColor(int defaultValue) {
		String mt = (String) this.attributes.get("polygon-background-color");
		return StyleParser.parseColor(mt, defaultValue, true);
	}

	public int getDisplay(int defaultValue) {

		String value = (String) this.attributes.get("display");
		// block gives 0 and none gives 1, ignoring case; inline or any other word keeps
		// defaultValue. The text is whatever setDisplay or putValue stored.
		if (value != null && value.length() > 0) {
			if (value.equalsIgnoreCase("block")) {
				defaultValue = 0;
			} else if (value.equalsIgnoreCase("none")) {
				defaultValue = 1;
			}
		}
		return defaultValue;
	}

	public int getVisibility(int defaultValue) {

		String value = (String) this.attributes.get("visibility");
		// inherit gives 0, visible 1 and hidden 2, ignoring case; collapse or any other word keeps
		// defaultValue.
		if (value != null && value.length() > 0) {
			if (value.equalsIgnoreCase("inherit")) {
				defaultValue = 0;
			} else if (value.equalsIgnoreCase("visible")) {
				defaultValue = 1;
			} else if (value.equalsIgnoreCase("hidden")) {
				defaultValue = 2;

			}
		}
		return defaultValue;
	}
	

	public int getSize(int defaultValue) {
		String value = (String) this.attributes.get("size");
		// Height axis with base 0, so a percentage or an oversized value gives 0.
		return parseClampedLength(value, 0, defaultValue, false);
	}

	public float getAlpha(float defaultValue) {
		String value = (String) this.attributes.get("alpha");
		// Parsed by FileHelper.parseFloat with no range check here.
		return FileHelper.parseFloat(value, defaultValue);
	}

	
}
