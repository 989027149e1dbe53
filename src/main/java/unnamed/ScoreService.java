/*
 * Runs one high-score request at a time on a background thread. start stores the operation code,
 * arguments and listener in shared fields, then starts a low-priority thread whose run calls
 * processOperation. That method builds a semicolon-separated command and passes its bytes through
 * encode. postRequest appends the encoded bytes as the query string of a fixed address and fetches
 * the reply. A reply whose first byte is '1' is split into a single string or an array of lines;
 * otherwise the listener gets an error message or null.
 */
package unnamed;

public final class ScoreService implements Runnable {

    private static final ScoreService instance = new ScoreService();

    /**
     * Non-null only while a request is running; start uses it as the busy flag.
     */
    private Thread thread;
    private int operation;
    /**
     * Expected to be a String array: four entries for code 1, three for code 2 and five for code
     * 3; code 0 ignores it.
     */
    private Object operationArgs;
    private ResultListener callback;

    private ScoreService () {

    }

    public static final ScoreService getInstance () {
        return instance;
    }

    private void processOperation (final int operation,
            final ResultListener caller) {

        Object result = null;

        try {
            // Every request waits 333 ms first; an interrupt here falls into the catch below and
            // reports null.
            Thread.sleep(333);

            switch (operation) {
            case 0:// Get country.
                final byte[] request = encode("country".getBytes());
                final byte[] country = postRequest(
                        "http://highscores.example/NSHSDB/Action", request);

                // A null reply leaves result null, so the listener gets null rather than the error
                // message.
                if (country == null) {
                    DebugLog.warn(this, "Invalid response: null");
                } else if (country[0] == '1') {
                    final String response = new String(country);
                    final String[] parts = GameUtils.split(response, ";", true);

                    // Exactly two ';'-separated fields are accepted, and the second is returned;
                    // any other count becomes the error message.
                    if (parts.length == 2) {
                        result = parts[1];

                    } else {
                        result = "Communication error.";
                        DebugLog.warn(this, "Invalid response: " + response);
                    }

                } else {
                    result = "Communication error.";
                    DebugLog.warn(this,
                            "Invalid response: " + (char) country[0]);
                }
                break;

            case 1:// Post score (new).
                // Fewer than four entries throw when indexed, and the catch below turns that into
                // a null result.
                final String[] data = (String[]) operationArgs;

                final StringBuilder builder = new StringBuilder(64);
                // Resulting command: new, the four argument strings in order, then platform and
                // version, all joined by ';'.
                builder.append("new;");
                builder.append(data[0]);
                builder.append(';');
                builder.append(data[1]);
                builder.append(';');
                builder.append(data[2]);
                builder.append(';');
                builder.append(data[3]);
                builder.append(';');
                builder.append(AboutScreen.PLATFORM);
                builder.append(';');
                builder.append(AboutScreen.VERSION);

                final byte[] uploadNew = encode(builder.toString().getBytes());
                final byte[] response = postRequest(
                        "http://highscores.example/NSHSDB/Action", uploadNew);

                if (response == null) {
                    DebugLog.warn(this, "Invalid response: null");
                } else if (response[0] == '1') {
                    final String resultStr = new String(response);
                    // On success the listener receives the reply split on newlines as a String
                    // array; an empty array is replaced by the error message.
                    result = GameUtils.split(resultStr, "\n", true);

                    if (((String[]) result).length <= 0) {
                        result = "Communication error.";
                        DebugLog.warn(this, "Invalid response: " + resultStr);
                    }

                } else {
                    result = "Communication error.";
                    DebugLog.warn(this,
                            "Invalid response: " + (char) response[0]);
                }

                break;

            case 2:// Get score table.
                final String[] top = (String[]) operationArgs;
                // Three arguments follow "table", joined by ';'.
                final byte[] table = encode(("table;" + top[0] + ";" + top[1]
                        + ";" + top[2]).getBytes());

                final byte[] topscores = postRequest(
                        "http://highscores.example/NSHSDB/Action", table);

                if (topscores == null) {
                    DebugLog.warn(this, "Invalid response: null");
                    result = null;

                } else if (topscores[0] == '1') {
                    final String response2 = new String(topscores);
                    result = GameUtils.split(response2, "\n", true);

                    if (((String[]) result).length <= 0) {
                        DebugLog.warn(this, "Invalid response: " + response2);
                        result = "Communication error.";
                    }

                } else {
                    DebugLog.warn(this,
                            "Invalid response: " + (char) topscores[0]);
                    result = "Communication error.";
                }
                break;

            case 3:// Post score (update).
                final String[] updateData = (String[]) operationArgs;

                // Same layout as the new-score command, but with five argument strings before
                // platform and version.
                final byte[] uploadUpdate = encode(("update;" + updateData[0]
                        + ";" + updateData[1] + ";" + updateData[2] + ";"
                        + updateData[3] + ";" + updateData[4] + ";"
                        + AboutScreen.PLATFORM + ";" + AboutScreen.VERSION)
                        .getBytes());

                final byte[] postResponse = postRequest(
                        "http://highscores.example/NSHSDB/Action", uploadUpdate);

                if (postResponse == null) {
                    DebugLog.warn(this, "Invalid response: null");
                } else if (postResponse[0] == '1') {
                    final String resultStr = new String(postResponse);
                    result = GameUtils.split(resultStr, "\n", true);

                    if (((String[]) result).length <= 0) {
                        result = "Communication error.";
                        DebugLog.warn(this, "Invalid response: " + resultStr);
                    }

                } else {
                    result = "Communication error.";
                    DebugLog.warn(this,
                            "Invalid response: " + (char) postResponse[0]);
                }

                break;

            // Unknown codes are only logged, so the listener receives null.
            default:
                DebugLog.logError(this, "processOperation: invalid operation: "
                        + operation);
            }

        } catch (final Exception e) {
            // Any failure, including a wrong type in operationArgs, is reported to the listener as
            // null.
            DebugLog.logException(this, "processOperation(" + operation + ")", e);
            result = null;

        } finally {
            // Cleared first, so the listener may start the next operation.
            thread = null;
            caller.onResult(this, result);
        }
    }

    private byte[] postRequest (final String url,
            final byte[] requestBytes) {
        // The request carries all its data in the query string after '?', with the encoded bytes
        // turned back into a String.
        final String request = url + "?" + new String(requestBytes);

        return ByteFetcher.getInstance().fetch(request);
    }

    private byte[] encode (final byte[] text) {
        return Base64.encode(text);
    }

    public boolean start (final int operation, final Object opArgs,
            final ResultListener caller) {

        // While a request runs, the call is refused and the running request's fields stay
        // unchanged.
        if (thread != null) {
            DebugLog.warn(this, "previous operation is still in progress");
            return false;
        }

        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);

        // These are written before thread.start, so the new thread is guaranteed to see them.
        this.operation = operation;
        operationArgs = opArgs;
        callback = caller;

        thread.start();

        return true;
    }

    @Override
    public void run () {

        try {
            // processOperation already reports its own failures to the listener; this catch logs
            // exceptions that escape it, such as one thrown by the listener's onResult.
            processOperation(operation, callback);

        } catch (final Exception e) {
            DebugLog.logException(this, "run", e);
        }
    }
}
