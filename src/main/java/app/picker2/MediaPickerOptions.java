/*
 * Holds display and behaviour settings for a media picker and its items, and flattens them into an
 * Android Parcel. Most settings are boxed values so null can mean unset; writeToParcel writes
 * every field in one fixed sequence, prefixing nullable numbers and booleans with a marker byte
 * and writing int-coded choices as name strings. Instances are rebuilt through CREATOR, so any
 * reader has to consume the fields in exactly the order they are written here, and adding or
 * reordering a write changes the format.
 */
package app.picker2;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.carousel.ItemSize;
import media.MediaParcelCreator;

public final class MediaPickerOptions implements Parcelable {

	/**
	 * Parcels are turned back into instances by MediaParcelCreator, built with 10 as its argument.
	 */
	public static final Parcelable.Creator<MediaPickerOptions> CREATOR = new MediaParcelCreator(10);

	public String name;
	
	/**
	 * Nullable Integer fields like these take a single 0 byte in the parcel when null, and
	 * otherwise a 1 byte followed by the int.
	 */
	public Integer leftMargin, topMargin;
	public Boolean hasBorder, isSelected;
	public Integer borderWidth;
	public String caption;
	public Boolean filled;
	public Integer radiusX, radiusY;
	public Integer gravity;

	public Integer selectionLimit, minSelectable;
	public String[] excludedMimeTypes;
	public Boolean showCamera;
	public Integer previewColumns, gridColumns, thumbnailSize, thumbnailPadding, imageQuality, videoQuality;
	public Integer iconSize;
	public String cameraLabel;
	public Boolean enableCrop, enableRotate;
	public Integer maxCropSize;
	public String primaryText, secondaryText, tertiaryText;
	public Integer textColor, tintColor, backgroundColor;
	public Boolean showDivider;
	public String footerText;

	public Boolean animateTransitions;
	public Boolean keepScreenOn;

	public Integer cornerRadius;
	public Integer elevation;

	public Integer marginStart;
	public Integer marginEnd;
	public Integer spacing;
	public Float aspectRatio;

	public Integer maxLines;
	public Integer minLines;

	public Integer padding;
	public Integer hintColor;

	public Integer strokeWidth;

	public Integer textSize;

	public String fontName;
	public Boolean bold;
	public Integer lineHeight;
	public Integer letterSpacing;

	public Integer rotation;
	public Integer alpha;
	public Integer zOrder;

	public String format;
	public String mimeType;
	public Integer width, height;
	public String label;
	public Integer startX, startY;

	/**
	 * Must be 1 (written as "IMAGE") or 2 ("VIDEO") when writeToParcel runs, because any other
	 * value makes it throw.
	 */
	public int mediaType;
	/**
	 * Must be 1 ("DISPLAY_NAME") or 2 ("DURATION") when writeToParcel runs.
	 */
	public int sortOrder;

	@Override
	public int describeContents() {
		// 0 means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	/**
	 * Each icon is written as its toString() text, or as a null string when unset.
	 */
	public ItemSize primaryIcon, tertiaryIcon, secondaryIcon;
	/**
	 * 0 writes a null string, and 1 to 3 write ONLY_IMAGE, ONLY_TEXT and BOTH_IMAGE_TEXT.
	 */
	public int contentLayout;
	/**
	 * Must be 1 ("SINGLE") or 2 ("MULTIPLE") when writeToParcel runs.
	 */
	public int selectionType;

	public Boolean checkable;
	/**
	 * 0 writes a null string, 1 writes HORIZONTAL and 2 writes VERTICAL.
	 */
	public int orientation;

	/**
	 * Must be set before writing, since writeToParcel calls name() on it without a null check.
	 */
	public ImageView.ScaleType scaleType;
	public Boolean visible;
	public Boolean clipToOutline;

	public String title;
	public String subtitle;

	public Integer minWidth;
	public Integer minHeight;
	public Integer maxWidth;
	public Integer maxHeight;

	/**
	 * Must be 1, 2 or 3 when writeToParcel runs; unlike orientation and contentLayout, 0 is not
	 * accepted.
	 */
	public int selectionMode;

	// Nullable values are written with a marker byte: 0 = null, otherwise 1 (followed by the value);
	// Booleans use 0 = null, 1 = true, 2 = false.
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Strings and the string array go through Parcel's own write methods, which handle null
		// themselves, so they get no marker byte.
		out.writeString(name);
		// Example: leftMargin = 12 writes byte 1 then int 12, while null writes only byte 0, so
		// the reader must check the marker before reading an int.
		if (leftMargin == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(leftMargin);
		}
		if (topMargin == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(topMargin);
		}
		if (hasBorder == null) {
			out.writeByte((byte) 0);
		} else {
			// Booleans never write a following value; for example, false is the single byte 2 and
			// true is the single byte 1.
			out.writeByte((byte) (hasBorder ? 1 : 2));
		}
		if (isSelected == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (isSelected ? 1 : 2));
		}
		if (borderWidth == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(borderWidth);
		}
		out.writeString(caption);
		if (filled == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (filled ? 1 : 2));
		}
		if (radiusX == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(radiusX);
		}
		if (radiusY == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(radiusY);
		}
		if (gravity == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(gravity);
		}
		if (selectionLimit == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(selectionLimit);
		}
		if (minSelectable == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(minSelectable);
		}
		// A list of MIME types to leave out, written as one array rather than element by element.
		out.writeStringArray(excludedMimeTypes);
		if (showCamera == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (showCamera ? 1 : 2));
		}
		if (previewColumns == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(previewColumns);
		}
		if (gridColumns == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(gridColumns);
		}
		if (thumbnailSize == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(thumbnailSize);
		}
		if (thumbnailPadding == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(thumbnailPadding);
		}
		if (imageQuality == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(imageQuality);
		}
		if (videoQuality == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(videoQuality);
		}
		if (iconSize == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(iconSize);
		}
		out.writeString(cameraLabel);
		if (enableCrop == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (enableCrop ? 1 : 2));
		}
		if (enableRotate == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (enableRotate ? 1 : 2));
		}
		if (maxCropSize == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(maxCropSize);
		}
		out.writeString(primaryText);
		out.writeString(secondaryText);
		out.writeString(tertiaryText);
		if (textColor == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(textColor);
		}
		if (tintColor == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(tintColor);
		}
		if (backgroundColor == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(backgroundColor);
		}
		if (showDivider == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (showDivider ? 1 : 2));
		}
		out.writeString(footerText);
		if (animateTransitions == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (animateTransitions ? 1 : 2));
		}
		if (keepScreenOn == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (keepScreenOn ? 1 : 2));
		}
		if (cornerRadius == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(cornerRadius);
		}
		if (elevation == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(elevation);
		}
		if (marginStart == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(marginStart);
		}
		if (marginEnd == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(marginEnd);
		}
		if (spacing == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(spacing);
		}
		if (aspectRatio == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			// The only float in the sequence, so the reader must use a float read at this
			// position.
			out.writeFloat(aspectRatio);
		}
		if (maxLines == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(maxLines);
		}
		if (minLines == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(minLines);
		}
		if (padding == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(padding);
		}
		if (hintColor == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(hintColor);
		}
		if (strokeWidth == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(strokeWidth);
		}
		if (textSize == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(textSize);
		}
		out.writeString(fontName);
		if (bold == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (bold ? 1 : 2));
		}
		if (lineHeight == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(lineHeight);
		}
		if (letterSpacing == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(letterSpacing);
		}
		if (rotation == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(rotation);
		}
		if (alpha == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(alpha);
		}
		if (zOrder == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(zOrder);
		}
		out.writeString(format);
		out.writeString(mimeType);
		if (width == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(width);
		}
		if (height == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(height);
		}
		out.writeString(label);
		if (startX == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(startX);
		}
		if (startY == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(startY);
		}
		// The int codes are written as names so the reader gets text rather than raw numbers; for
		// example, 3 writes "SELECTED_NUMBER_OUT_OF_MAX_ALLOWED", while a value outside 1 to 3
		// throws and leaves the parcel partly written.
		String selectionModeName;
		switch (selectionMode) {
			case 1:
				selectionModeName = "DO_NOT_SHOW";
				break;
			case 2:
				selectionModeName = "ONLY_SELECTED_NUMBER";
				break;
			case 3:
				selectionModeName = "SELECTED_NUMBER_OUT_OF_MAX_ALLOWED";
				break;
			default:
				throw null;
		}
		out.writeString(selectionModeName);
		String mediaTypeName;
		// Only 1 and 2 are mapped, so a mediaType of 0 stops the write here.
		switch (mediaType) {
			case 1:
				mediaTypeName = "IMAGE";
				break;
			case 2:
				mediaTypeName = "VIDEO";
				break;
			default:
				throw null;
		}
		out.writeString(mediaTypeName);
		String sortOrderName;
		switch (sortOrder) {
			case 1:
				sortOrderName = "DISPLAY_NAME";
				break;
			case 2:
				sortOrderName = "DURATION";
				break;
			default:
				throw null;
		}
		out.writeString(sortOrderName);
		String selectionTypeName;
		switch (selectionType) {
			case 1:
				selectionTypeName = "SINGLE";
				break;
			case 2:
				selectionTypeName = "MULTIPLE";
				break;
			default:
				throw null;
		}
		out.writeString(selectionTypeName);
		// Written between selectionType and orientation, using the same 0/1/2 boolean marker as
		// the other Boolean fields.
		if (checkable == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (checkable ? 1 : 2));
		}
		String orientationName;
		// Here 0 is valid and writes a null string, so the reader sees null instead of a name.
		switch (orientation) {
			case 0:
				orientationName = null;
				break;
			case 1:
				orientationName = "HORIZONTAL";
				break;
			case 2:
				orientationName = "VERTICAL";
				break;
			default:
				throw null;
		}
		out.writeString(orientationName);
		// Written by enum constant name, for example "CENTER_CROP" for
		// ImageView.ScaleType.CENTER_CROP.
		out.writeString(scaleType.name());
		if (visible == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (visible ? 1 : 2));
		}
		if (clipToOutline == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) (clipToOutline ? 1 : 2));
		}
		out.writeString(title);
		out.writeString(subtitle);
		// The four size bounds follow title and subtitle, each using the same marker-and-int
		// layout.
		if (minWidth == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(minWidth);
		}
		if (minHeight == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(minHeight);
		}
		if (maxWidth == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(maxWidth);
		}
		if (maxHeight == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeInt(maxHeight);
		}
		String contentLayoutName;
		// Like orientation, 0 maps to a null string, and values above 3 throw.
		switch (contentLayout) {
			case 0:
				contentLayoutName = null;
				break;
			case 1:
				contentLayoutName = "ONLY_IMAGE";
				break;
			case 2:
				contentLayoutName = "ONLY_TEXT";
				break;
			case 3:
				contentLayoutName = "BOTH_IMAGE_TEXT";
				break;
			default:
				throw null;
		}
		out.writeString(contentLayoutName);
		// The icons are written tertiary first, then secondary, then primary, which is not their
		// declaration order, and the reader must follow this order.
		out.writeString(tertiaryIcon == null ? null : tertiaryIcon.toString());
		out.writeString(secondaryIcon == null ? null : secondaryIcon.toString());
		out.writeString(primaryIcon == null ? null : primaryIcon.toString());
	}
}
