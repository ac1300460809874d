/*
 * Compares two elements in one of three orders picked by the int given at construction: two File
 * orders from CrashlyticsReportPersistence, or natural Double order.
 */
package app.reports;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

public final class MultiComparator implements Comparator {
    public final int type;

    public MultiComparator(int i) {
        type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Types 0 and 1 cast both elements to File. Any other type casts them to Double, so a list
        // of the wrong element type throws ClassCastException.
        switch (type) {
            case 0:
                return CrashlyticsReportPersistence.d((File) obj, (File) obj2);
            case 1:
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            default:
                return ((Double) obj).compareTo((Double) obj2);
        }
    }
}
