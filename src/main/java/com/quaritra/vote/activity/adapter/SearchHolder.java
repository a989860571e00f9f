/*
 * Caches a search row's text view and delete icon so rebinding skips the lookups.
 */
package com.quaritra.vote.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SearchHolder {
	TextView searchTv;
	ImageView deleteImg;
	}
