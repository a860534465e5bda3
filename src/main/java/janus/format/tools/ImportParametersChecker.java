package janus.format.tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * An instance of this class can check the validity of an importParameters<br>
 * Validity cannot be totally tested because of parallelism. This check is a "good sens one"<br>
 * Status of file or Url can change at any time !<br>
 *
 *
 */
public class ImportParametersChecker implements ImportFileParametersVisitor {

    /**
     * check stops once the count first exceeds this, so it reports at most 11 problems.
     */
    private static final int MAX_PROBLEMS = 10;

    /**
     * Counter and buffer are never reset. Reusing one checker across check calls carries earlier
     * problems into the later results.
     */
    private int nbProblems = 0;

    private StringBuffer problems = new StringBuffer();

    /**
     * main method to check validity of parameters<br>
     * it is a "Good sens" check : some very unlikely problems cannot be detected<br>
     * (time of checks is not guaranteed !)<br>
     *
     * @return null if no error or a short description of the first problems (at maximum up to
     *         MAX_PROBLEMS ones)
     */
    public String check(ImportParameters importParameters) {
        // set files to read
        for (int i = 0; i < importParameters.getFilesCount(); i++) {
            ImportFileParameters ifp = importParameters.getFileParameters(i);
            try {
                // The visit methods add problems directly. An IOException raised by accept counts
                // as one more.
                ifp.accept(this);
            } catch (IOException e) {
                nbProblems++;
                problems.append(e.toString());
            }

            // The count is tested after each file, so all problems from the current file are kept
            // before returning.
            if (nbProblems > MAX_PROBLEMS) {
                return problems.toString();
            }
        }
        return nbProblems > 0 ? problems.toString() : null;
    }

    /**
     * This is the same buffer check fills, not a copy, and it may be empty.
     */
    public StringBuffer getResult() {

        return this.problems;
    }

    public void visitImportFileParametersFile(ImportFileParametersFile ifpFile) {

        // check file id = state of the file
        File f = ifpFile.getFile();

        // Tests run in order and return on the first failure, so each file adds at most one
        // problem.
        if (!f.exists()) {
            this.problems.append(f.toString() + " don't exist\n");
            nbProblems++;
            return;
        }

        if (!f.isFile()) {
            this.problems.append(f.toString() + " isn't a file\n");
            nbProblems++;
            return;
        }

        if (!f.canRead()) {
            this.problems.append("can't read " + f.toString() + "\n");
            nbProblems++;
            return;
        }

    }

    /**
     * Stream can't be tested easily, because it is opened once
     */
    public void visitImportFileParametersStream(ImportFileParametersStream ifpStream) {

    }

    public void visitImportFileParametersUrl(ImportFileParametersUrl ifpUrl) {

        URL url = ifpUrl.getUrl();
        try {
            // Only a failure of openConnection itself counts; no data is read from the URL.
            url.openConnection();
        } catch (IOException e) {
            this.problems.append("Can't open " + url.toString());
            nbProblems++;
        }
    }

}
