/*
 * Looks up a display name by exact string key in one hash map filled by the constructor. The map
 * mixes two kinds of keys, two-character codes and model numbers, so one getBrandName call serves
 * both, and several model numbers share the same name. A key that is not in the map yields null.
 */
package cn.pritenix.app.module.person;

import java.util.HashMap;

public class WatchBrandMap {

    // Hex character codes to characters, then model numbers to brand names
    private HashMap<String, String> brandNames = new HashMap<>();

    /**
     * Entries go in one by one. A later put with an existing key would replace the earlier value,
     * so each key must appear only once.
     */
    public WatchBrandMap() {
        brandNames.put("50","P");
        brandNames.put("30","0");
        brandNames.put("31","1");
        brandNames.put("32","2");
        brandNames.put("33","3");
        brandNames.put("34","4");
        brandNames.put("35","5");
        brandNames.put("36","6");
        brandNames.put("37","7");
        brandNames.put("38","8");
        brandNames.put("39","9");
        brandNames.put("41","A");
        brandNames.put("42","B");
        brandNames.put("43","C");
        brandNames.put("44","D");
        brandNames.put("45","E");
        brandNames.put("46","F");
        brandNames.put("47","G");
        brandNames.put("48","H");
        // Model keys start here; most begin with P and a few with AP or F. Matching is
        // case-sensitive, so a lowercase variant is not found.
        brandNames.put("P0037","Northwind");
        brandNames.put("P0061","Silverleaf");
        brandNames.put("P0062","Crestline");
        brandNames.put("P0063","Brightmoor");
        brandNames.put("P0056","Fairhaven Trading");
        brandNames.put("P0064","Tidewater");
        brandNames.put("P0065","Redfield");
        brandNames.put("P0066","Vesterby");
        brandNames.put("AP0067","Marlowe");
        brandNames.put("AP0068","Kestrel Timepieces");
        brandNames.put("AP0069","Ashcombe");
        brandNames.put("AP0070","Pinecrest");
        brandNames.put("P1004","Norvale");
        brandNames.put("P1003","Brightmoor");
        brandNames.put("P1005","Northwind");
        brandNames.put("P1006","Redfield");
        brandNames.put("P2001", "Tidewater");
        brandNames.put("P2006", "Tidewater");
        brandNames.put("P2007", "Corliss");
        brandNames.put("P2008", "Corliss");
        brandNames.put("P3000", "Tidewater");
        brandNames.put("P3005", "Crestline");
        brandNames.put("P3006", "Vesterby");
        brandNames.put("P3007", "Northwind");
        brandNames.put("P3008", "Marlowe");
        brandNames.put("P3009", "Ashcombe");
        brandNames.put("P300A", "Pinecrest（青花瓷）");
        brandNames.put("P300B", "Ambergate Watches");
        brandNames.put("P300C", "Corliss");
        brandNames.put("P4004", "Tidewater");
        brandNames.put("P4001", "Tidewater");
        brandNames.put("P4000", "Tidewater");
        brandNames.put("P4005", "Redfield");
        brandNames.put("P4006", "Redfield");
        brandNames.put("P4007","Quillon");
        brandNames.put("P4008","Redfeld_8001");
        brandNames.put("P4009", "Glenmore Works");
        brandNames.put("P400A", "Ambergate Watches");
        brandNames.put("P5001", "公版");
        brandNames.put("P5005", "Crestline");
        brandNames.put("P5006", "Fairhaven Trading");
        brandNames.put("P5007","Westmark");
        brandNames.put("P5008","Larkspur");
        brandNames.put("P5009","Brookhaven");
        brandNames.put("P6001", "Tidewater");
        brandNames.put("P6005", "Crestline");
        brandNames.put("P6006", "Northwind");
        brandNames.put("P6007", "Vesterby");
        brandNames.put("P6008", "Oakridge定制APP");
        brandNames.put("P6009", "Halcyon");
        brandNames.put("P600A", "Kestrel Timepieces");
        brandNames.put("P600B", "Ashcombe");
        brandNames.put("P7001", "智能表芯（Ambergate设计）");
        brandNames.put("P7002", "智能表芯（Redfield设计）");
        brandNames.put("F1001", "智能表芯（Ambergate设计）");
        brandNames.put("F1002","智能表芯（Redfeld设计）");
        brandNames.put("F1003", "智能表芯（Redfeld设计）");
    }

    /**
     * Returns the mapped value or null. A null number also gives null, because the map holds no
     * null key. For example, a lookup of P3009 returns its entry, while p3009 returns null.
     */
    public String getBrandName(String number) {
        return brandNames.get(number);
    }
}
