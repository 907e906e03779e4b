/*
 * Holds the mutable base URL that RetrofitClient copies once when it loads.
 */
package com.galnofen.uratomdocumentmanagement.config;

public class AppConfig {
    public static String baseUrl = "https://www.docs-portal.example/app/";
}
