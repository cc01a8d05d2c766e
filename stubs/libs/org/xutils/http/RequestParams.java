// A small stand-in for the xUtils3 library (org.xutils), written for this project.
// It holds only what the project's code calls.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What to send: the URL, headers, form fields and file parts, and a few transfer settings. */
public class RequestParams {

    /** One file part of a multipart body. */
    static final class FilePart {
        final String name;
        final File file;
        final String contentType;
        final String fileName;

        FilePart(String name, File file, String contentType, String fileName) {
            this.name = name;
            this.file = file;
            this.contentType = contentType;
            this.fileName = fileName;
        }
    }

    final String uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<String[]> fields = new ArrayList<>();
    final List<FilePart> files = new ArrayList<>();
    boolean multipart;
    int connectTimeout = 15000;
    String saveFilePath;
    boolean autoResume;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** A form field. */
    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    /** A file part, named after the file; the body is sent as multipart/form-data. */
    public void addBodyParameter(String name, File file, String contentType) {
        addBodyParameter(name, file, contentType, file.getName());
    }

    /** A file part with the given file name; the body is sent as multipart/form-data. */
    public void addBodyParameter(String name, File file, String contentType, String fileName) {
        files.add(new FilePart(name, file, contentType, fileName));
    }

    /** Send the form fields as multipart/form-data instead of application/x-www-form-urlencoded. */
    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** Connect timeout in milliseconds. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** Where a GET download is written. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /**
     * When true, a download that was broken off is continued: the part already in
     * "{saveFilePath}.tmp" is kept and only the rest is asked for (an HTTP Range request).
     */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }
}
