/*
 * Passes GDAL copy progress into a GDALImport as an integer percent plus text, keeping the
 * parent's terminal output.
 */
package oracle.mapviewer.builder.wizard.importimage;

import org.gdal.gdal.TermProgressCallback;

class CommandlineProgressCallback extends TermProgressCallback {
	GDALImport gdalimp;

	public CommandlineProgressCallback(GDALImport refGdalimp) {
		gdalimp = refGdalimp;
	}

	@Override
	public int run(double dfComplete, String pszMessage) {
		// Truncates, so 0.425 becomes 42 and "42%".
		double currentProgress = dfComplete * 100;
		gdalimp.setProgress((int) currentProgress);
		gdalimp.setProgressDescription(String.format("%d%%", (int) currentProgress));
		return super.run(dfComplete, pszMessage);
	}
}
