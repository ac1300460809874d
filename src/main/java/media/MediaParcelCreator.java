/*
 * Rebuilds app objects from an Android Parcel for one of eleven classes, chosen by an integer
 * fixed when the creator is built, so one creator class can act as the Parcelable.Creator for many
 * types. createFromParcel switches on that integer and reads public fields one by one in a fixed
 * order, building a text-overlay, video, progress, media-record or picker-options object. newArray
 * switches on the same integer to allocate an array of the matching class. Values 0 through 9 each
 * map to one class, and every other value falls through to the picker-options case. Parcel reads
 * carry no field names, so each case's read order and read types must match how the parcel was
 * written, or every later field shifts.
 */
package media;

import app.video.VideoInfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.picker2.MediaPickerOptions;

import com.dorvinia.textro.service.VideoProperty;

import icon.IconSource;

import progress.ProgressInfo;

import records.AlbumRecord;
import records.AssetItem;
import records.InHouseInterstitialAd;
import records.AudioRecord;
import records.FolderRecord;

/**
 * Parcelable.Creator is implemented without a type argument, so both methods return Object and
 * Object[]; the concrete class comes only from the switch on type.
 */
public final class MediaParcelCreator implements Parcelable.Creator {
    /**
     * Selects the class produced by both methods; it is final, so one instance always yields the
     * same class. Values 0 to 9 pick a specific class, and any other value, negative ones
     * included, yields MediaPickerOptions.
     */
    public final int type;

    public MediaParcelCreator(int type) {
        this.type = type;
    }

    /**
     * Builds a new object for the configured type and fills it from the parcel's current read
     * position. Each case consumes exactly the values it reads, leaving the position just after
     * its last field, which lets callers read further data from the same parcel afterwards.
     */
    @Override
    public final Object createFromParcel(Parcel inParcel) {
        switch (type) {
            case 0:
                // Reads 46 values in a fixed sequence that mixes strings and ints; for example
                // soundName sits between startTime and endTime, so fields cannot be regrouped by
                // type without changing how the parcel is written.
                TextOverlayProperty textOverlayProperty = new TextOverlayProperty();
                textOverlayProperty.text = inParcel.readString();
                textOverlayProperty.fontName = inParcel.readString();
                textOverlayProperty.styleName = inParcel.readString();
                // createStringArrayList returns a new list, or null when the parcel holds a
                // negative length for it.
                textOverlayProperty.wordList = inParcel.createStringArrayList();
                textOverlayProperty.alignment = inParcel.readInt();
                textOverlayProperty.backgroundName = inParcel.readString();
                textOverlayProperty.backgroundAlpha = inParcel.readInt();
                textOverlayProperty.backgroundColor = inParcel.readInt();
                textOverlayProperty.shadowName = inParcel.readString();
                textOverlayProperty.outlineName = inParcel.readString();
                textOverlayProperty.outlineWidth = inParcel.readInt();
                textOverlayProperty.outlineColor = inParcel.readInt();
                textOverlayProperty.shadowRadius = inParcel.readInt();
                textOverlayProperty.animationName = inParcel.readString();
                textOverlayProperty.animationDuration = inParcel.readInt();
                textOverlayProperty.animationDelay = inParcel.readInt();
                textOverlayProperty.effectName = inParcel.readString();
                textOverlayProperty.posX = inParcel.readInt();
                textOverlayProperty.posY = inParcel.readInt();
                textOverlayProperty.width = inParcel.readInt();
                textOverlayProperty.height = inParcel.readInt();
                textOverlayProperty.rotation = inParcel.readInt();
                textOverlayProperty.opacity = inParcel.readInt();
                textOverlayProperty.letterSpacing = inParcel.readInt();
                textOverlayProperty.lineSpacing = inParcel.readInt();
                textOverlayProperty.padding = inParcel.readInt();
                textOverlayProperty.marginLeft = inParcel.readInt();
                textOverlayProperty.marginTop = inParcel.readInt();
                textOverlayProperty.marginRight = inParcel.readInt();
                textOverlayProperty.marginBottom = inParcel.readInt();
                textOverlayProperty.startTime = inParcel.readInt();
                textOverlayProperty.soundName = inParcel.readString();
                textOverlayProperty.endTime = inParcel.readInt();
                textOverlayProperty.fadeIn = inParcel.readInt();
                textOverlayProperty.fadeOut = inParcel.readInt();
                textOverlayProperty.zIndex = inParcel.readInt();
                textOverlayProperty.maxLines = inParcel.readInt();
                textOverlayProperty.minTextSize = inParcel.readInt();
                textOverlayProperty.maxTextSize = inParcel.readInt();
                textOverlayProperty.fontPath = inParcel.readString();
                textOverlayProperty.textSize = inParcel.readInt();
                textOverlayProperty.textColor = inParcel.readInt();
                // Stored as a whole int rather than a byte; only the value 1 gives true, so 0, 2
                // or -1 all read as false.
                textOverlayProperty.bold = inParcel.readInt() == 1;
                textOverlayProperty.highlightColor = inParcel.readInt();
                textOverlayProperty.strokeColor = inParcel.readInt();
                textOverlayProperty.shadowColor = inParcel.readInt();
                return textOverlayProperty;
            case 1:
                // Fifteen fields, only strings and ints; the constructor argument is fixed here
                // and is not read from the parcel.
                VideoInfo videoInfo = new VideoInfo(0);
                videoInfo.path = inParcel.readString();
                videoInfo.name = inParcel.readString();
                videoInfo.duration = inParcel.readInt();
                videoInfo.startTime = inParcel.readInt();
                videoInfo.endTime = inParcel.readInt();
                videoInfo.trimStart = inParcel.readInt();
                videoInfo.trimEnd = inParcel.readInt();
                videoInfo.sampleRate = inParcel.readInt();
                videoInfo.bitRate = inParcel.readInt();
                videoInfo.channelCount = inParcel.readInt();
                videoInfo.codec = inParcel.readString();
                videoInfo.outputName = inParcel.readString();
                videoInfo.volume = inParcel.readInt();
                videoInfo.outputPath = inParcel.readString();
                videoInfo.mimeType = inParcel.readString();
                return videoInfo;
            case 2:
                // Sixteen scalar fields come first, in this order, and the two typed lists follow
                // them.
                VideoProperty videoProperty = new VideoProperty(0);
                videoProperty.path = inParcel.readString();
                videoProperty.name = inParcel.readString();
                videoProperty.thumbnailPath = inParcel.readString();
                videoProperty.width = inParcel.readInt();
                videoProperty.height = inParcel.readInt();
                videoProperty.duration = inParcel.readInt();
                videoProperty.rotation = inParcel.readInt();
                videoProperty.startTime = inParcel.readInt();
                videoProperty.endTime = inParcel.readInt();
                videoProperty.bitRate = inParcel.readInt();
                videoProperty.frameRate = inParcel.readInt();
                videoProperty.positionX = inParcel.readInt();
                videoProperty.positionY = inParcel.readInt();
                videoProperty.orientation = inParcel.readInt();
                videoProperty.scaleX = inParcel.readInt();
                videoProperty.scaleY = inParcel.readInt();
                // Each list entry is rebuilt by the CREATOR of its element class. children uses
                // VideoProperty's own CREATOR, so nested properties are read recursively, each
                // child finishing all of its reads before its next sibling starts.
                videoProperty.audioTracks = inParcel.createTypedArrayList(VideoInfo.CREATOR);
                videoProperty.children = inParcel.createTypedArrayList(VideoProperty.CREATOR);
                return videoProperty;
            case 3:
                // No fields are read in this case; the whole parcel is passed to that class's
                // constructor, and the read position moves on only through whatever that
                // constructor reads.
                return new pl.droidsonroids.gif.e(inParcel);
            case 4:
                // The float progress is read first, then the title and message strings, then six
                // ints in the order shown.
                ProgressInfo progressInfo = new ProgressInfo();
                progressInfo.progress = inParcel.readFloat();
                progressInfo.title = inParcel.readString();
                progressInfo.message = inParcel.readString();
                progressInfo.current = inParcel.readInt();
                progressInfo.total = inParcel.readInt();
                progressInfo.state = inParcel.readInt();
                progressInfo.errorCode = inParcel.readInt();
                progressInfo.taskType = inParcel.readInt();
                progressInfo.requestCode = inParcel.readInt();
                return progressInfo;
            case 5:
                // Cases 5 to 9 share an eight-field prefix read in the same order: id,
                // displayName, path, size, mimeType, bucketName, dateModified and a selected byte,
                // with longs for id, size and dateModified. Each case then appends its own extra
                // fields, so a change to the shared prefix has to be repeated in all five cases.
                AlbumRecord albumRecord = new AlbumRecord();
                albumRecord.id = inParcel.readLong();
                albumRecord.displayName = inParcel.readString();
                albumRecord.path = inParcel.readString();
                albumRecord.size = inParcel.readLong();
                albumRecord.mimeType = inParcel.readString();
                albumRecord.bucketName = inParcel.readString();
                albumRecord.dateModified = inParcel.readLong();
                // Any non-zero byte counts as true, unlike the nullable booleans in the default
                // case, where byte 0 means null and only 1 means true.
                albumRecord.selected = inParcel.readByte() != 0;
                // AlbumRecord's only extra field after the shared prefix is a long itemCount.
                albumRecord.itemCount = inParcel.readLong();
                return albumRecord;
            case 6:
                AssetItem assetItem = new AssetItem();
                assetItem.id = inParcel.readLong();
                assetItem.displayName = inParcel.readString();
                assetItem.path = inParcel.readString();
                assetItem.size = inParcel.readLong();
                assetItem.mimeType = inParcel.readString();
                assetItem.bucketName = inParcel.readString();
                assetItem.dateModified = inParcel.readLong();
                assetItem.selected = inParcel.readByte() != 0;
                // AssetItem stops right after the shared prefix, so it consumes the fewest values
                // of cases 5 to 9.
                return assetItem;
            case 7:
                InHouseInterstitialAd inHouseInterstitialAd = new InHouseInterstitialAd();
                inHouseInterstitialAd.id = inParcel.readLong();
                inHouseInterstitialAd.displayName = inParcel.readString();
                inHouseInterstitialAd.path = inParcel.readString();
                inHouseInterstitialAd.size = inParcel.readLong();
                inHouseInterstitialAd.mimeType = inParcel.readString();
                inHouseInterstitialAd.bucketName = inParcel.readString();
                inHouseInterstitialAd.dateModified = inParcel.readLong();
                inHouseInterstitialAd.selected = inParcel.readByte() != 0;
                // InHouseInterstitialAd adds one int, orientation, after the shared prefix.
                inHouseInterstitialAd.orientation = inParcel.readInt();
                return inHouseInterstitialAd;
            case 8:
                AudioRecord audioRecord = new AudioRecord();
                audioRecord.id = inParcel.readLong();
                audioRecord.displayName = inParcel.readString();
                audioRecord.path = inParcel.readString();
                audioRecord.size = inParcel.readLong();
                audioRecord.mimeType = inParcel.readString();
                audioRecord.bucketName = inParcel.readString();
                audioRecord.dateModified = inParcel.readLong();
                audioRecord.selected = inParcel.readByte() != 0;
                // AudioRecord adds one string, artist, after the shared prefix.
                audioRecord.artist = inParcel.readString();
                return audioRecord;
            case 9:
                FolderRecord folderRecord = new FolderRecord();
                folderRecord.id = inParcel.readLong();
                folderRecord.displayName = inParcel.readString();
                folderRecord.path = inParcel.readString();
                folderRecord.size = inParcel.readLong();
                folderRecord.mimeType = inParcel.readString();
                folderRecord.bucketName = inParcel.readString();
                folderRecord.dateModified = inParcel.readLong();
                folderRecord.selected = inParcel.readByte() != 0;
                // FolderRecord adds two fields after the prefix: a long duration, then a string
                // resolution.
                folderRecord.duration = inParcel.readLong();
                folderRecord.resolution = inParcel.readString();
                return folderRecord;
            default:
                // Reached for every type value outside 0 to 9. Nullable numbers are stored as a
                // presence byte, followed by the value only when that byte is non-zero. Nullable
                // booleans are a single byte, where 0 means null, 1 means true and any other value
                // means false.
                MediaPickerOptions mediaPickerOptions = new MediaPickerOptions();
                mediaPickerOptions.title = inParcel.readString();
                // Example: a byte 1 followed by int 4 gives maxSelection 4. A lone byte 0 gives
                // null and no int is read, so the next read is already minSelection's presence
                // byte.
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.maxSelection = null;
                } else {
                    mediaPickerOptions.maxSelection = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.minSelection = null;
                } else {
                    mediaPickerOptions.minSelection = inParcel.readInt();
                }
                byte showCameraByte = inParcel.readByte();
                // The single byte is both presence flag and value: 0 gives null, 1 gives true and
                // 2 gives false, and no further byte is read.
                mediaPickerOptions.showCamera = showCameraByte == 0 ? null : showCameraByte == 1;
                byte showFoldersByte = inParcel.readByte();
                mediaPickerOptions.showFolders = showFoldersByte == 0 ? null : showFoldersByte == 1;
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.columnCount = null;
                } else {
                    mediaPickerOptions.columnCount = inParcel.readInt();
                }
                // Strings get no presence byte, because readString itself can return null;
                // emptyMessage follows columnCount's value directly.
                mediaPickerOptions.emptyMessage = inParcel.readString();
                byte showToolbarByte = inParcel.readByte();
                mediaPickerOptions.showToolbar = showToolbarByte == 0 ? null : showToolbarByte == 1;
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.toolbarColor = null;
                } else {
                    mediaPickerOptions.toolbarColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.toolbarTextColor = null;
                } else {
                    mediaPickerOptions.toolbarTextColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.statusBarColor = null;
                } else {
                    mediaPickerOptions.statusBarColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.backgroundColor = null;
                } else {
                    mediaPickerOptions.backgroundColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.accentColor = null;
                } else {
                    mediaPickerOptions.accentColor = inParcel.readInt();
                }
                // createStringArray returns null when the parcel holds a negative length, so
                // mimeTypes may be null even though it is read unconditionally.
                mediaPickerOptions.mimeTypes = inParcel.createStringArray();
                byte allowGifsByte = inParcel.readByte();
                mediaPickerOptions.allowGifs = allowGifsByte == 0 ? null : allowGifsByte == 1;
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.maxVideoDuration = null;
                } else {
                    mediaPickerOptions.maxVideoDuration = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.minVideoDuration = null;
                } else {
                    mediaPickerOptions.minVideoDuration = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.maxFileSize = null;
                } else {
                    mediaPickerOptions.maxFileSize = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.thumbnailSize = null;
                } else {
                    mediaPickerOptions.thumbnailSize = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.spacing = null;
                } else {
                    mediaPickerOptions.spacing = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.cornerRadius = null;
                } else {
                    mediaPickerOptions.cornerRadius = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.checkboxColor = null;
                } else {
                    mediaPickerOptions.checkboxColor = inParcel.readInt();
                }
                mediaPickerOptions.doneText = inParcel.readString();
                byte showDoneButtonByte = inParcel.readByte();
                mediaPickerOptions.showDoneButton = showDoneButtonByte == 0 ? null : showDoneButtonByte == 1;
                byte showCounterByte = inParcel.readByte();
                mediaPickerOptions.showCounter = showCounterByte == 0 ? null : showCounterByte == 1;
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.counterColor = null;
                } else {
                    mediaPickerOptions.counterColor = inParcel.readInt();
                }
                mediaPickerOptions.fontPath = inParcel.readString();
                mediaPickerOptions.noPermissionMessage = inParcel.readString();
                mediaPickerOptions.selectFolderText = inParcel.readString();
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.folderTextColor = null;
                } else {
                    mediaPickerOptions.folderTextColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.folderBackgroundColor = null;
                } else {
                    mediaPickerOptions.folderBackgroundColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.dividerColor = null;
                } else {
                    mediaPickerOptions.dividerColor = inParcel.readInt();
                }
                byte showDividerByte = inParcel.readByte();
                mediaPickerOptions.showDivider = showDividerByte == 0 ? null : showDividerByte == 1;
                mediaPickerOptions.cancelText = inParcel.readString();
                byte showCancelButtonByte = inParcel.readByte();
                mediaPickerOptions.showCancelButton = showCancelButtonByte == 0 ? null : showCancelButtonByte == 1;
                byte darkModeByte = inParcel.readByte();
                mediaPickerOptions.darkMode = darkModeByte == 0 ? null : darkModeByte == 1;
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.iconTint = null;
                } else {
                    mediaPickerOptions.iconTint = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.selectedIconTint = null;
                } else {
                    mediaPickerOptions.selectedIconTint = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.badgeColor = null;
                } else {
                    mediaPickerOptions.badgeColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.badgeTextColor = null;
                } else {
                    mediaPickerOptions.badgeTextColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.durationTextColor = null;
                } else {
                    mediaPickerOptions.durationTextColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.durationTextSize = null;
                } else {
                    // durationTextSize is the only nullable number read with readFloat, so its
                    // value must have been written as a float, not an int.
                    mediaPickerOptions.durationTextSize = inParcel.readFloat();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.durationBackgroundColor = null;
                } else {
                    mediaPickerOptions.durationBackgroundColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.overlayColor = null;
                } else {
                    mediaPickerOptions.overlayColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.selectedOverlayColor = null;
                } else {
                    mediaPickerOptions.selectedOverlayColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.borderColor = null;
                } else {
                    mediaPickerOptions.borderColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.borderWidth = null;
                } else {
                    mediaPickerOptions.borderWidth = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.placeholderColor = null;
                } else {
                    mediaPickerOptions.placeholderColor = inParcel.readInt();
                }
                // limitReachedMessage is read directly after placeholderColor with no presence
                // byte, as with every string field in this case.
                mediaPickerOptions.limitReachedMessage = inParcel.readString();
                byte showLimitMessageByte = inParcel.readByte();
                mediaPickerOptions.showLimitMessage = showLimitMessageByte == 0 ? null : showLimitMessageByte == 1;
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.previewBackgroundColor = null;
                } else {
                    mediaPickerOptions.previewBackgroundColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.previewTextColor = null;
                } else {
                    mediaPickerOptions.previewTextColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.previewHeight = null;
                } else {
                    mediaPickerOptions.previewHeight = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.itemWidth = null;
                } else {
                    mediaPickerOptions.itemWidth = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.itemHeight = null;
                } else {
                    mediaPickerOptions.itemHeight = inParcel.readInt();
                }
                mediaPickerOptions.titleFontPath = inParcel.readString();
                mediaPickerOptions.bodyFontPath = inParcel.readString();
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.titleTextSize = null;
                } else {
                    mediaPickerOptions.titleTextSize = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.bodyTextSize = null;
                } else {
                    mediaPickerOptions.bodyTextSize = inParcel.readInt();
                }
                mediaPickerOptions.fileProviderAuthority = inParcel.readString();
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.gridPadding = null;
                } else {
                    mediaPickerOptions.gridPadding = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.listPadding = null;
                } else {
                    mediaPickerOptions.listPadding = inParcel.readInt();
                }
                // Enum values are written by name and stored as 1-based ordinals
                String showSelectedNumberName = inParcel.readString();
                // A null name throws NullPointerException here, and any name outside the three
                // listed throws IllegalArgumentException below. Neither is caught, so
                // createFromParcel fails for the whole options object. Example:
                // "ONLY_SELECTED_NUMBER" gives 2.
                if (showSelectedNumberName == null) {
                    throw new NullPointerException("Name is null");
                }
                int showSelectedNumber;
                if (showSelectedNumberName.equals("DO_NOT_SHOW")) {
                    showSelectedNumber = 1;
                } else if (showSelectedNumberName.equals("ONLY_SELECTED_NUMBER")) {
                    showSelectedNumber = 2;
                } else {
                    if (!showSelectedNumberName.equals("SELECTED_NUMBER_OUT_OF_MAX_ALLOWED")) {
                        throw new IllegalArgumentException("No enum constant com.fennotro.mediapicker.mediapicker.MediaPickerPresenterImpl.ShowSelectedNumber."
                                .concat(showSelectedNumberName));
                    }
                    showSelectedNumber = 3;
                }
                mediaPickerOptions.showSelectedNumber = showSelectedNumber;
                String mediaTypeName = inParcel.readString();
                if (mediaTypeName == null) {
                    throw new NullPointerException("Name is null");
                }
                int mediaType;
                // "IMAGE" gives 1 and "VIDEO" gives 2. A null or unknown name throws before
                // mediaType is assigned, and the exception escapes createFromParcel.
                if (mediaTypeName.equals("IMAGE")) {
                    mediaType = 1;
                } else {
                    if (!mediaTypeName.equals("VIDEO")) {
                        throw new IllegalArgumentException("No enum constant com.fennotro.mediapicker.mediapicker.MediaPickerPresenterImpl.Type."
                                .concat(mediaTypeName));
                    }
                    mediaType = 2;
                }
                mediaPickerOptions.mediaType = mediaType;
                String textTypeName = inParcel.readString();
                if (textTypeName == null) {
                    throw new NullPointerException("Name is null");
                }
                int textTypeInVideo;
                // "DISPLAY_NAME" gives 1 and "DURATION" gives 2; null or any other name throws and
                // is not caught.
                if (textTypeName.equals("DISPLAY_NAME")) {
                    textTypeInVideo = 1;
                } else {
                    if (!textTypeName.equals("DURATION")) {
                        throw new IllegalArgumentException("No enum constant com.fennotro.mediapicker.mediapicker.MediaPickerPresenterImpl.TextTypeInVideo."
                                .concat(textTypeName));
                    }
                    textTypeInVideo = 2;
                }
                mediaPickerOptions.textTypeInVideo = textTypeInVideo;
                String selectionModeName = inParcel.readString();
                if (selectionModeName == null) {
                    throw new NullPointerException("Name is null");
                }
                int selectionMode;
                // "SINGLE" gives 1 and "MULTIPLE" gives 2; null or any other name throws and is
                // not caught, like the three name reads above.
                if (selectionModeName.equals("SINGLE")) {
                    selectionMode = 1;
                } else {
                    if (!selectionModeName.equals("MULTIPLE")) {
                        throw new IllegalArgumentException("No enum constant com.fennotro.imagetextmodule.imagetextrecycler.ImageTextRecyclerPresenterImpl.SelectionMode."
                                .concat(selectionModeName));
                    }
                    selectionMode = 2;
                }
                mediaPickerOptions.selectionMode = selectionMode;
                byte reverseLayoutByte = inParcel.readByte();
                // Same single-byte rule as the other nullable booleans: 0 null, 1 true, any other
                // value false.
                mediaPickerOptions.reverseLayout = reverseLayoutByte == 0 ? null : reverseLayoutByte == 1;
                // Unlike the four name reads above, this one sits in a try block. A null or
                // unknown name, such as "DIAGONAL", is caught and orientation keeps whatever value
                // the MediaPickerOptions constructor left. The string is read before it is
                // checked, so the parcel position still moves past it and the reads that follow
                // stay aligned.
                try {
                    String orientationName = inParcel.readString();
                    if (orientationName == null) {
                        throw new NullPointerException("Name is null");
                    }
                    int orientation;
                    if (orientationName.equals("HORIZONTAL")) {
                        orientation = 1;
                    } else {
                        if (!orientationName.equals("VERTICAL")) {
                            throw new IllegalArgumentException("No enum constant com.fennotro.imagetextmodule.imagetextrecycler.ImageTextRecyclerPresenterImpl.Orientation."
                                    .concat(orientationName));
                        }
                        orientation = 2;
                    }
                    mediaPickerOptions.orientation = orientation;
                } catch (Exception ignored) {
                }
                // Enum.valueOf needs an exact constant name such as "CENTER_CROP". A null name
                // throws NullPointerException and an unknown one throws IllegalArgumentException,
                // and neither is caught here, so both escape createFromParcel.
                mediaPickerOptions.scaleType = ImageView.ScaleType.valueOf(inParcel.readString());
                byte showCheckboxByte = inParcel.readByte();
                mediaPickerOptions.showCheckbox = showCheckboxByte == 0 ? null : showCheckboxByte == 1;
                byte closeOnSelectByte = inParcel.readByte();
                mediaPickerOptions.closeOnSelect = closeOnSelectByte == 0 ? null : closeOnSelectByte == 1;
                mediaPickerOptions.headerText = inParcel.readString();
                mediaPickerOptions.footerText = inParcel.readString();
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.headerTextColor = null;
                } else {
                    mediaPickerOptions.headerTextColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.footerTextColor = null;
                } else {
                    mediaPickerOptions.footerTextColor = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.headerTextSize = null;
                } else {
                    mediaPickerOptions.headerTextSize = inParcel.readInt();
                }
                if (inParcel.readByte() == 0) {
                    mediaPickerOptions.footerTextSize = null;
                } else {
                    mediaPickerOptions.footerTextSize = inParcel.readInt();
                }
                // displayStyle is assigned only if the conversion call returns normally; on any
                // exception it keeps its constructor value. readString runs before that call, so a
                // failure inside the call does not shift the three icon reads that follow.
                try {
                    mediaPickerOptions.displayStyle = com.google.android.gms.ads.nonagon.signalgeneration.a_2.u(inParcel.readString());
                } catch (Exception ignored) {
                }
                try {
                    // The three icons are read as one string each, in the order secondary,
                    // primary, tertiary, and that order must match how they were written, whatever
                    // their names suggest. If an IconSource constructor throws, that icon stays
                    // unset and reading moves on to the next string.
                    mediaPickerOptions.secondaryIcon = new IconSource(inParcel.readString());
                } catch (Exception ignored) {
                }
                try {
                    mediaPickerOptions.primaryIcon = new IconSource(inParcel.readString());
                } catch (Exception ignored2) {
                }
                // The success path and the catch both return the same object, so a failed tertiary
                // icon still yields the options, with only that field unset.
                try {
                    mediaPickerOptions.tertiaryIcon = new IconSource(inParcel.readString());
                    return mediaPickerOptions;
                } catch (Exception ignored3) {
                    return mediaPickerOptions;
                }
        }
    }

    /**
     * Allocates an array of the same class that createFromParcel builds for this type, with every
     * element null. The two switches must keep the same mapping, because storing an object of
     * another class into the array throws ArrayStoreException. A negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 0:
                return new TextOverlayProperty[size];
            case 1:
                return new VideoInfo[size];
            case 2:
                return new VideoProperty[size];
            case 3:
                // The array's element type is the class whose constructor case 3 of
                // createFromParcel calls.
                return new pl.droidsonroids.gif.e[size];
            case 4:
                return new ProgressInfo[size];
            case 5:
                return new AlbumRecord[size];
            case 6:
                return new AssetItem[size];
            case 7:
                return new InHouseInterstitialAd[size];
            case 8:
                return new AudioRecord[size];
            case 9:
                return new FolderRecord[size];
            default:
                // The default matches createFromParcel's default, so every type value outside 0 to
                // 9 gets a MediaPickerOptions array.
                return new MediaPickerOptions[size];
        }
    }
}
