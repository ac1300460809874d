/*
 * Filters file names by passing each directory and name to one of two CrashlyticsReportPersistence
 * checks.
 */
package app.reports;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public final int type;

    public ReportFileFilter(int i) {
        type = i;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        // Type 0 uses check a; any other value uses check b.
        switch (type) {
            case 0:
                return CrashlyticsReportPersistence.a(file, str);
            default:
                return CrashlyticsReportPersistence.b(file, str);
        }
    }
}
