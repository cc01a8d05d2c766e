/*
 * Holds the base addresses for API calls and for uploads.
 */
package com.ralreno.tashuo.data;

public class ServerUrls {
    public final static String API_BASE_URL = "http://dev.service.example";
    public final static String UPLOAD_BASE_URL = "http://upload.service.example";
}
