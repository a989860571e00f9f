// Stand-in for NiftyNotification's Configuration (not served by a registry): timing, colours and text layout of a notification, made with its Builder.
package com.gitonway.lee.niftynotification.lib;

import android.graphics.Color;
import android.view.Gravity;

public class Configuration {
	final long animDuration;
	final long displayDuration;
	final int backgroundColor;
	final int textColor;
	final int iconBackgroundColor;
	final int textPadding;
	final int textLines;
	final int textGravity;

	private Configuration(Builder builder) {
		animDuration = builder.animDuration;
		displayDuration = builder.displayDuration;
		backgroundColor = builder.backgroundColor;
		textColor = builder.textColor;
		iconBackgroundColor = builder.iconBackgroundColor;
		textPadding = builder.textPadding;
		textLines = builder.textLines;
		textGravity = builder.textGravity;
	}

	public static class Builder {
		private long animDuration = 700L;
		private long displayDuration = 1500L;
		private int backgroundColor = Color.parseColor("#CC000000");
		private int textColor = Color.WHITE;
		private int iconBackgroundColor = Color.TRANSPARENT;
		private int textPadding = 5;
		private int textLines = 2;
		private int textGravity = Gravity.CENTER_VERTICAL;

		/** Length of the entry and of the exit, in ms. */
		public Builder setAnimDuration(long duration) {
			animDuration = Math.max(0L, duration);
			return this;
		}

		/** How long the notification stays fully in, in ms. */
		public Builder setDispalyDuration(long duration) {
			displayDuration = Math.max(0L, duration);
			return this;
		}

		/** A colour as Color.parseColor reads it, e.g. "#77000000". */
		public Builder setBackgroundColor(String color) {
			backgroundColor = Color.parseColor(color);
			return this;
		}

		public Builder setTextColor(String color) {
			textColor = Color.parseColor(color);
			return this;
		}

		public Builder setIconBackgroundColor(String color) {
			iconBackgroundColor = Color.parseColor(color);
			return this;
		}

		/** Padding around the text, in dp. */
		public Builder setTextPadding(int padding) {
			textPadding = Math.max(0, padding);
			return this;
		}

		/** Most lines the text takes; longer text ends in an ellipsis. */
		public Builder setTextLines(int lines) {
			textLines = Math.max(1, lines);
			return this;
		}

		/** Gravity of the text inside its box, e.g. Gravity.CENTER_VERTICAL. */
		public Builder setTextGravity(int gravity) {
			textGravity = gravity;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
