/*
 * Holds two static cache directories, one for downloaded archives and one for their extracted
 * contents, and maps campaign identifiers to paths in them. Both fields start null, so
 * initDirectories must run before outputFile, zipFile or isCampaignReady give paths under those
 * directories. Only InAppTemplateCampaign is treated as needing extracted resources.
 */
package app.network;

import android.content.Context;

import app.campaign.Campaign;
import app.campaign.InAppTemplateCampaign;
import logging.Logger;

import java.io.File;

public class ResourceCache {
    public static final Logger log = new Logger(ResourceCache.class);

    // Path the all downloaded resources
    public static File inputDir = null;

    // Directory path for all unzipped resources
    public static File outputDir = null;

    public static File outputFile(String id) {
        // Replaces each character other than letters, digits, '-', '_' and '.' with an underscore,
        // so "a/b c" becomes "a_b_c".
        return new File(outputDir, id.replaceAll("[^a-zA-Z0-9-_\\.]", "_"));
    }

    public static File zipFile(String id) {
        // Uses the same renaming as outputFile, plus a .zip suffix, so an archive and its
        // extracted folder share one base name.
        return new File(inputDir, id.replaceAll("[^a-zA-Z0-9-_\\.]", "_") + ".zip");
    }

    /**
     * An in-app template is ready only when its extracted folder exists and contains index.html;
     * every other campaign type counts as ready at once.
     */
    public static boolean isCampaignReady(Campaign campaign) {
        if(campaign instanceof InAppTemplateCampaign){
            File file = ResourceCache.outputFile(campaign.identifier);
            if(!file.exists()){
                return false;
            }
            File index = new File(file.getAbsolutePath() + "/" + "index.html");
            if(!index.exists()){
                return false;
            }
            return  true;
        }
        return true;
    }

    public static void initDirectories(Context c) {

        // The mkdirs result is ignored, so a failure shows only later when files are accessed.
        inputDir = new File(c.getExternalCacheDir(), "fa_in");
        if (!inputDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            inputDir.mkdirs();
        }

        outputDir = new File(c.getExternalCacheDir(), "fa_out");
        if (!outputDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            outputDir.mkdirs();
        }

        log.info("INDEX OUTPUT :"+ outputDir.getAbsolutePath());
    }
}
