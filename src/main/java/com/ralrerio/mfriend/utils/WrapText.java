/*
 * Builds a fixed table from emoticon text codes to pairs of drawable resources, and turns plain
 * text into a Spannable where each recognised code is drawn as an image. The static initializer
 * fills the shared map once, when the class is loaded. getSmiledText then reads the map without
 * changing it, scanning the text left to right and attaching an ImageSpan for the longest code
 * found at each position. The spans cover the code's own characters, so the text itself is
 * unchanged and only how it is drawn differs.
 */
package com.ralrerio.mfriend.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.ralrerio.mfriend.R;
import com.ralrerio.mfriend.object.objEmo;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members; callers use getSmiledText and the emoticons map directly.
 */
public class WrapText {
	/**
	 * Public and mutable, so any key added here from elsewhere is also matched by getSmiledText.
	 * Keys are compared with case-sensitive equals, so ":o" and ":O)" are separate codes.
	 */
	public static final HashMap<String, objEmo> emoticons = new HashMap<String, objEmo>();

	static {
		// Each objEmo receives a _small drawable and then a _big drawable; getSmiledText reads
		// only the pathbig field.
		emoticons.put(":)", new objEmo(R.drawable.emo_carefree_small,
				R.drawable.emo_carefree_big));
		emoticons.put(":(",
				new objEmo(R.drawable.emo_sad_small, R.drawable.emo_sad_big));
		emoticons.put(":P",
				new objEmo(R.drawable.emo_silly_small, R.drawable.emo_silly_big));
		emoticons.put(":L",
				new objEmo(R.drawable.emo_teasing_small, R.drawable.emo_teasing_big));
		emoticons.put("=D", new objEmo(R.drawable.emo_rv_lol_small,
				R.drawable.emo_rv_lol_big));
		emoticons.put(":o", new objEmo(R.drawable.emo_rv_smiling_small,
				R.drawable.emo_rv_smiling_big));

		emoticons.put(":))", new objEmo(R.drawable.emo_laugh_xd_small,
				R.drawable.emo_laugh_xd_big));
		// A repeated key makes put replace the earlier value, so the map holds a single entry for
		// "B-)".
		emoticons.put("B-)",
				new objEmo(R.drawable.emo_james_small, R.drawable.emo_james_big));
		emoticons.put("B-)",
				new objEmo(R.drawable.emo_james_small, R.drawable.emo_james_big));
		emoticons.put("X(",
				new objEmo(R.drawable.emo_angry_small, R.drawable.emo_angry_big));
		emoticons.put(":O)", new objEmo(R.drawable.emo_devil_laugh_small,
				R.drawable.emo_devil_laugh_big));
		emoticons.put(":O(", new objEmo(R.drawable.emo_devil_smile_small,
				R.drawable.emo_devil_smile_big));
		emoticons.put("#-o(",
				new objEmo(R.drawable.emo_angel_small, R.drawable.emo_angel_big));
		emoticons.put("#b",
				new objEmo(R.drawable.emo_ani_bear_small,
						R.drawable.emo_ani_bear_big));
		emoticons.put("#he", new objEmo(R.drawable.emo_ani_brokenheart_small,
				R.drawable.emo_ani_brokenheart_big));
		emoticons.put("#ca", new objEmo(R.drawable.emo_ani_cake_small,
				R.drawable.emo_ani_cake_big));
		emoticons.put("#fl", new objEmo(R.drawable.emo_ani_flower_small,
				R.drawable.emo_ani_flower_big));
		emoticons.put("#mu", new objEmo(R.drawable.emo_ani_muscle_small,
				R.drawable.emo_ani_muscle_big));
		emoticons.put("#ro",
				new objEmo(R.drawable.emo_ani_rock_small, R.drawable.emo_ani_rock_big));
		emoticons.put("#hea", new objEmo(R.drawable.emo_heart_small,
				R.drawable.emo_heart_big));
		emoticons.put(":-*", new objEmo(R.drawable.emo_ani_makeup_small,
				R.drawable.emo_ani_makeup_big));
		emoticons.put(":x", new objEmo(R.drawable.emo_rv_in_love_small,
				R.drawable.emo_rv_in_love_big));
		emoticons.put("(:l", new objEmo(R.drawable.emo_rv_confused_small,
				R.drawable.emo_rv_confused_big));
		emoticons.put("8-l", new objEmo(R.drawable.emo_rv_sad_small,
				R.drawable.emo_rv_sad_big));
		emoticons.put(":((", new objEmo(R.drawable.emo_silent_cry_small,
				R.drawable.emo_silent_cry_big));
		// Different keys may share one drawable pair, as this key and ":o" do; the span records
		// only the drawable, not which code produced it.
		emoticons.put("::)", new objEmo(R.drawable.emo_rv_smiling_small,
				R.drawable.emo_rv_smiling_big));
		emoticons.put(">:D<",
				new objEmo(R.drawable.emo_laugh_small, R.drawable.emo_laugh_big));
		emoticons.put(":->",
				new objEmo(R.drawable.emo_crazy_small, R.drawable.emo_crazy_big));
		emoticons.put("-D>", new objEmo(R.drawable.emo_ani_clapping_small,
				R.drawable.emo_ani_clapping_big));
		emoticons.put(":-cs", new objEmo(R.drawable.emo_ani_call_small,
				R.drawable.emo_ani_call_big));
		emoticons.put("[-x", new objEmo(R.drawable.emo_ani_clapping_small,
				R.drawable.emo_ani_clapping_big));
		emoticons.put("x-x",
				new objEmo(R.drawable.emo_rv_mad_small, R.drawable.emo_rv_mad_big));
		emoticons.put("-$",
				new objEmo(R.drawable.emo_zipit_small, R.drawable.emo_zipit_big));
		// Because ":-" is a key, ":-*", ":->", ":-c", ":-cs" and ":-B" each share it as a prefix.
		// The longest key that matches at a given position wins.
		emoticons.put(":-", new objEmo(R.drawable.emo_sick_small,
				R.drawable.emo_sick_big));
		emoticons.put("-|",
				new objEmo(R.drawable.emo_love_small, R.drawable.emo_love_big));
		emoticons.put(":|", new objEmo(R.drawable.emo_sleeping_small,
				R.drawable.emo_sleeping_big));
		// In ":-cs", the keys ":-", ":-c" and ":-cs" all match at the colon; length 4 beats 3 and
		// 2, so the ":-cs" entry is used.
		emoticons.put(":-c",
				new objEmo(R.drawable.emo_ani_call_small, R.drawable.emo_ani_call_big));
		emoticons.put("@-)", new objEmo(R.drawable.emo_minishock_small,
				R.drawable.emo_minishock_big));
		emoticons.put("/:)", new objEmo(R.drawable.emo_ani_whew_small,
				R.drawable.emo_ani_whew_big));
		emoticons.put(":SS", new objEmo(R.drawable.emo_blush_small,
				R.drawable.emo_blush_big));
		emoticons.put("*-:)", new objEmo(R.drawable.emo_rv_smile_small,
				R.drawable.emo_rv_smile_big));
		emoticons.put("#ms",
				new objEmo(R.drawable.emo_meow_small, R.drawable.emo_meow_big));
		emoticons.put("$-)", new objEmo(R.drawable.emo_please_small,
				R.drawable.emo_please_big));
		emoticons.put(":!!",
				new objEmo(R.drawable.emo_fools_small, R.drawable.emo_fools_big));
		emoticons.put(":-B", new objEmo(R.drawable.emo_geek_small,
				R.drawable.emo_geek_big));
		emoticons.put("%-(",
				new objEmo(R.drawable.emo_cry_small, R.drawable.emo_cry_big));
		emoticons.put("o|-)", new objEmo(R.drawable.emo_rv_smiles_small,
				R.drawable.emo_rv_smiles_big));
		emoticons.put("^:)^", new objEmo(R.drawable.emo_total_shock_small,
				R.drawable.emo_total_shock_big));
		emoticons.put("@-@",
				new objEmo(R.drawable.emo_wink_small, R.drawable.emo_wink_big));
		emoticons.put("-ss", new objEmo(R.drawable.emo_speechless_small,
				R.drawable.emo_speechless_big));
		emoticons.put("#aws",
				new objEmo(R.drawable.emo_ani_whew_small, R.drawable.emo_ani_whew_big));
		emoticons.put("#bs",
				new objEmo(R.drawable.emo_boring_small, R.drawable.emo_boring_big));
		emoticons.put("#hs",
				new objEmo(R.drawable.emo_hey_small, R.drawable.emo_hey_big));
		emoticons.put("#is", new objEmo(R.drawable.emo_innocent_small,
				R.drawable.emo_innocent_big));
		emoticons.put("#os", new objEmo(R.drawable.emo_offended_small,
				R.drawable.emo_offended_big));
		emoticons.put(":#-os",
				new objEmo(R.drawable.emo_oh_small, R.drawable.emo_oh_big));
		emoticons.put(":#-rss", new objEmo(R.drawable.emo_rv_sleeping_small,
				R.drawable.emo_rv_sleeping_big));

		emoticons.put("#rss", new objEmo(R.drawable.emo_rv_smile_small,
				R.drawable.emo_rv_smile_big));
		emoticons.put(":#rws", new objEmo(R.drawable.emo_rv_waiting_small,
				R.drawable.emo_rv_waiting_big));
		emoticons.put("#-rws", new objEmo(R.drawable.emo_rv_wink_small,
				R.drawable.emo_rv_wink_big));
		emoticons.put("ess",
				new objEmo(R.drawable.emo_smile_small, R.drawable.emo_smile_big));
		emoticons.put("#-sus", new objEmo(R.drawable.emo_supershock_small,
				R.drawable.emo_supershock_big));
		emoticons.put("#-wty", new objEmo(R.drawable.emo_why_thank_you_small,
				R.drawable.emo_why_thank_you_big));
	}

	/**
	 * Returns a SpannableStringBuilder over the same characters as text; an empty string skips the
	 * loop and comes back with no spans. Work grows with the text length times the number of keys,
	 * since every key is tried at every position that is not inside an earlier match.
	 */
	public static Spannable getSmiledText(Context context, String text) {
		// Spans are attached to this builder, which is also the object returned.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < builder.length(); i++) {
			// Reset at each position so that a match from an earlier position cannot carry over.
			Map.Entry<String, objEmo> match = null;
			for (Map.Entry<String, objEmo> entry : emoticons.entrySet()) {
				int l = entry.getKey().length();
				// Keys that would run past the end are skipped, which keeps subSequence in range;
				// with a 5-character text, the 6-character key ":#-rss" is never compared.
				if (i + l <= builder.length()) {
					// The longest matching key wins whatever the HashMap's iteration order, so at
					// "o:))" position 1 matches ":))" and not ":)".
					if ((match == null || l > match.getKey().length()) && builder.subSequence(i, i + l).toString()
							.equals(entry.getKey())) {
						match = entry;
					}
				}
			}
			// For "hi :) x", position 3 matches ":)" of length 2, so the span covers 3 to 5. i is
			// set to 4 and the loop increment moves it to 5, so the matched characters are not
			// scanned again and spans never overlap. With no match, i advances by one.
			if (match != null) {
				int l = match.getKey().length();
				// The Context lets ImageSpan load the drawable resource whose ID is pathbig.
				ImageSpan span = new ImageSpan(context,
						match.getValue().pathbig);
				// With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later directly before or after the
				// code is not drawn as part of the image.
				builder.setSpan(span, i, i + l,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// skip past the matched emoticon
				i = i + l - 1;
			}
		}
		// Returned as Spannable, which the builder implements, so callers get the original
		// characters with the image spans attached.
		return builder;
	}

}
