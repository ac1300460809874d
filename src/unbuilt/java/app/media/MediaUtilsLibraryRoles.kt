// Library roles cut from app/media/MediaUtils.kt: a stream reader that calls obfuscated Glide internals,
// a list helper over the missing collection internals, and the billing library's purchase-bundle
// parser over its obfuscated internals (see README). Kept here, out of the build.
        fun readStreamToString(inputStream: InputStream?): String? {
            // Each line is appended with no separator, because readLine strips line endings, so a
            // stream holding "a\nb" gives "ab". An IOException while reading returns null instead
            // of a partial string.
            try {
                val reader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                return sb.toString()
            } catch (e: IOException) {
                com.bumptech.glide.c.d("error converting input stream to string", e)
                return null
            }
        }


    /**
     * Non-empty varargs come back as an asList view over the vararg array. A call with no
     * arguments returns whatever BillingDatabaseProvider.empty holds.
     */
    fun <T> asListOrEmpty(vararg e: T): List<*> {

        return if (e.isNotEmpty()) {
            e.asList()
        } else {
            BillingDatabaseProvider.empty
        }
    }
    /**
     * Checks the purchases bundle step by step and returns at the first problem, pairing a billing
     * result with a number for that step: 54 for a null bundle, 23 for a non-zero response code,
     * 55 for a missing required key, 56, 57 or 58 for a null item, data or signature list, and 1
     * when every check passes.
     */
    fun parsePurchaseResult(
        purchasesResult: Bundle?,
        functionName: String
    ): f.f_2 {
        val defaultBillingResult = f.p_2.i
        if (purchasesResult == null) {
            zzb.zzk(
                "BillingClient",
                "$functionName got null owned items list"
            )
            return f.f_2(
                defaultBillingResult,
                54
            )
        }
        // Only the non-zero response path returns the result built here from the bundle's own code
        // and message. The other failures return defaultBillingResult, and success returns
        // f.p_2.j.
        val responseCode = zzb.zzb(purchasesResult, "BillingClient")
        val debugMessage = zzb.zzg(purchasesResult, "BillingClient")
        val builder = f.g_2.a()
        builder.c = responseCode
        builder.d = debugMessage
        val billingResult = builder.b()
        if (responseCode != 0) {
            zzb.zzk(
                "BillingClient",
                "$functionName failed. Response code: $responseCode"
            )
            return f.f_2(
                billingResult,
                23
            )
        }
        // containsKey only proves that the key is present. A key mapped to null, or to a value
        // that is not a string list, passes here and is caught by the null checks below, because
        // getStringArrayList then returns null.
        if (purchasesResult.containsKey("INAPP_PURCHASE_ITEM_LIST") && purchasesResult.containsKey(
                "INAPP_PURCHASE_DATA_LIST"
            ) && purchasesResult.containsKey("INAPP_DATA_SIGNATURE_LIST")
        ) {
            val ownedSkus = purchasesResult
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST")
            val purchaseDataList = purchasesResult
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST")
            val signatureList = purchasesResult
                .getStringArrayList("INAPP_DATA_SIGNATURE_LIST")
            if (ownedSkus == null) {
                zzb.zzk(
                    "BillingClient",
                    "Bundle returned from $functionName contains null SKUs list."
                )
                return f.f_2(
                    defaultBillingResult,
                    56
                )
            }
            if (purchaseDataList == null) {
                zzb.zzk(
                    "BillingClient",
                    "Bundle returned from $functionName contains null purchases list."
                )
                return f.f_2(
                    defaultBillingResult,
                    57
                )
            }
            return if (signatureList == null) {
                zzb.zzk(
                    "BillingClient",
                    "Bundle returned from $functionName contains null signatures list."
                )
                f.f_2(
                    defaultBillingResult,
                    58
                )
            } else f.f_2(
                f.p_2.j,
                1
            )
        }
        zzb.zzk(
            "BillingClient",
            "Bundle returned from $functionName doesn't contain required fields."
        )
        return f.f_2(
            defaultBillingResult,
            55
        )
    }
