package com.mitanix.sdk.data.util;

public class Constants {
    /**
     * Province and city used until setProvinceCity saves real ones: {province, city}.
     */
    public static final String[] PROVINCE_OTHER = new String[]{"Other", "Other"};
}
