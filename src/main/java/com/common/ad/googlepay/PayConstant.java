/*
 * A fixed catalogue of 41 purchasable products held as enum constants, each with a type code,
 * product id, title, description text, price text and sku. Callers read the public final fields
 * directly, or use the two static lookups, which scan the constants in declaration order.
 * getItemByPayId returns the whole constant; getProductIdBySku returns only its payId. Nothing
 * changes at run time, and nothing here parses prices or calls a billing library.
 */
package com.common.ad.googlepay;

/**
 * Has no members of its own; it only gives PayItem its enclosing name, PayConstant.PayItem.
 */
public class PayConstant {

    /**
     * Catalogue of purchasable products. Every entry uses the same string for payId and sku, so both
     * lookups below resolve to the same constant. Keep both values unique across entries, because a
     * duplicate is shadowed by the one declared earlier.
     */
    public enum PayItem {
        /**
         * Declaration order is also values() order, which both lookups scan; this entry has
         * ordinal 0, so reordering constants changes every ordinal.
         */
        a_cleaningpackage(1,
                "merge.games.renovate.mergebistro.cleaningpackage",
                "Cleaning Package",
                "Limited Offer",
                "3.99", "merge.games.renovate.mergebistro.cleaningpackage"),
        /**
         * First of five Diamond tiers whose des is the quantity: 100, 250, 600, 1500 and 4000
         * against price text 1.99, 4.99, 9.99, 19.99 and 49.99; a caller that wants numbers must
         * parse both strings itself.
         */
        a_diamond1(1,
                "merge.games.renovate.mergebistro.diamond1",
                "Diamond",
                "100",
                "1.99", "merge.games.renovate.mergebistro.diamond1"),
        a_diamond2(1,
                "merge.games.renovate.mergebistro.diamond2",
                "Diamond",
                "250",
                "4.99", "merge.games.renovate.mergebistro.diamond2"),
        a_diamond3(1,
                "merge.games.renovate.mergebistro.diamond3",
                "Diamond",
                "600",
                "9.99", "merge.games.renovate.mergebistro.diamond3"),
        a_diamond4(1,
                "merge.games.renovate.mergebistro.diamond4",
                "Diamond",
                "1500",
                "19.99", "merge.games.renovate.mergebistro.diamond4"),
        a_diamond5(1,
                "merge.games.renovate.mergebistro.diamond5",
                "Diamond",
                "4000",
                "49.99", "merge.games.renovate.mergebistro.diamond5"),
        /**
         * Package entries pair a product title with the des "Limited Offer", so des alone cannot
         * tell two packages apart; payId does.
         */
        a_drillpackage(1,
                "merge.games.renovate.mergebistro.drillpackage",
                "Drill Package",
                "Limited Offer",
                "12.99", "merge.games.renovate.mergebistro.drillpackage"),
        /**
         * Same price text, 3.99, as a_cleaningpackage; prices are not unique, so price never
         * identifies an entry.
         */
        a_dusterpackage(1,
                "merge.games.renovate.mergebistro.dusterpackage",
                "Duster Package",
                "Limited Offer",
                "3.99", "merge.games.renovate.mergebistro.dusterpackage"),
        a_flowerpackage(1,
                "merge.games.renovate.mergebistro.flowerpackage",
                "Flower Package",
                "Limited Offer",
                "1.99", "merge.games.renovate.mergebistro.flowerpackage"),
        a_furnitureassistant(1,
                "merge.games.renovate.mergebistro.furnitureassistant",
                "Furniture Assistant",
                "Limited Offer",
                "4.99", "merge.games.renovate.mergebistro.furnitureassistant"),
        a_gardenpackage(1,
                "merge.games.renovate.mergebistro.gardenpackage",
                "Garden Package",
                "Limited Offer",
                "7.99", "merge.games.renovate.mergebistro.gardenpackage"),
        /**
         * First of five Gold tiers: quantities 2000, 5500, 15000, 31500 and 80000, at the same
         * price texts as the Diamond tiers, 1.99 through 49.99.
         */
        a_gold1(1,
                "merge.games.renovate.mergebistro.gold1",
                "Gold",
                "2000",
                "1.99", "merge.games.renovate.mergebistro.gold1"),
        a_gold2(1,
                "merge.games.renovate.mergebistro.gold2",
                "Gold",
                "5500",
                "4.99", "merge.games.renovate.mergebistro.gold2"),
        a_gold3(1,
                "merge.games.renovate.mergebistro.gold3",
                "Gold",
                "15000",
                "9.99", "merge.games.renovate.mergebistro.gold3"),
        a_gold4(1,
                "merge.games.renovate.mergebistro.gold4",
                "Gold",
                "31500",
                "19.99", "merge.games.renovate.mergebistro.gold4"),
        a_gold5(1,
                "merge.games.renovate.mergebistro.gold5",
                "Gold",
                "80000",
                "49.99", "merge.games.renovate.mergebistro.gold5"),
        /**
         * Seven limitedoffer entries share the title "Limited Offer" and the price "2.99"; here
         * the roles swap and des names the contents, for example "Diamond" here and "Tool Box" in
         * a_limitedoffer5.
         */
        a_limitedoffer1(1,
                "merge.games.renovate.mergebistro.limitedoffer1",
                "Limited Offer",
                "Diamond",
                "2.99", "merge.games.renovate.mergebistro.limitedoffer1"),
        a_limitedoffer2(1,
                "merge.games.renovate.mergebistro.limitedoffer2",
                "Limited Offer",
                "Divider",
                "2.99", "merge.games.renovate.mergebistro.limitedoffer2"),
        a_limitedoffer3(1,
                "merge.games.renovate.mergebistro.limitedoffer3",
                "Limited Offer",
                "Hourglass",
                "2.99", "merge.games.renovate.mergebistro.limitedoffer3"),
        a_limitedoffer4(1,
                "merge.games.renovate.mergebistro.limitedoffer4",
                "Limited Offer",
                "Treasure Chest",
                "2.99", "merge.games.renovate.mergebistro.limitedoffer4"),
        a_limitedoffer5(1,
                "merge.games.renovate.mergebistro.limitedoffer5",
                "Limited Offer",
                "Tool Box",
                "2.99", "merge.games.renovate.mergebistro.limitedoffer5"),
        a_limitedoffer6(1,
                "merge.games.renovate.mergebistro.limitedoffer6",
                "Limited Offer",
                "Ornament Chest",
                "2.99", "merge.games.renovate.mergebistro.limitedoffer6"),
        a_limitedoffer7(1,
                "merge.games.renovate.mergebistro.limitedoffer7",
                "Limited Offer",
                "Cleaning Tools",
                "2.99", "merge.games.renovate.mergebistro.limitedoffer7"),
        /**
         * This entry and a_wiperbladepackage are the only ones with type 2; all other entries use
         * 1.
         */
        a_removeads(2,
                "merge.games.renovate.mergebistro.removeads",
                "Remove ADs",
                "Remove ADs",
                "1.99", "merge.games.renovate.mergebistro.removeads"),
        /**
         * Back to type 1 after a_removeads; entries are not grouped by type, so filtering by type
         * means checking every entry.
         */
        a_renovationassistant(1,
                "merge.games.renovate.mergebistro.renovationassistant",
                "Renovation Assistant",
                "Limited Offer",
                "6.99", "merge.games.renovate.mergebistro.renovationassistant"),
        a_richpack(1,
                "merge.games.renovate.mergebistro.richpack",
                "Rich Pack",
                "Special Offer Bundle",
                "4.99", "merge.games.renovate.mergebistro.richpack"),
        a_sawpackage(1,
                "merge.games.renovate.mergebistro.sawpackage",
                "Saw Package",
                "Limited Offer",
                "6.99", "merge.games.renovate.mergebistro.sawpackage"),
        /**
         * Small Wealth at 1.99 and a_wealthpackage at 2.99 are separate products with unrelated
         * ids; no field links them.
         */
        a_smallwealthpackage(1,
                "merge.games.renovate.mergebistro.smallwealthpackage",
                "Small Wealth Package",
                "Limited Offer",
                "1.99", "merge.games.renovate.mergebistro.smallwealthpackage"),
        a_sofapackage(1,
                "merge.games.renovate.mergebistro.sofapackage",
                "Sofa Package",
                "Limited Offer",
                "10.99", "merge.games.renovate.mergebistro.sofapackage"),
        /**
         * First of four special offers; their price texts run 0.99, 4.99, 4.99 and 9.99, so two of
         * them share a price.
         */
        a_specialoffer1(1,
                "merge.games.renovate.mergebistro.specialoffer1",
                "Special Offer 1",
                "Offer 1",
                "0.99", "merge.games.renovate.mergebistro.specialoffer1"),
        a_specialoffer2(1,
                "merge.games.renovate.mergebistro.specialoffer2",
                "Special Offer 2",
                "Offer 2",
                "4.99", "merge.games.renovate.mergebistro.specialoffer2"),
        a_specialoffer3(1,
                "merge.games.renovate.mergebistro.specialoffer3",
                "Special Offer 3",
                "Offer 3",
                "4.99", "merge.games.renovate.mergebistro.specialoffer3"),
        a_specialoffer4(1,
                "merge.games.renovate.mergebistro.specialoffer4",
                "Special Offer 4",
                "Offer 4",
                "9.99", "merge.games.renovate.mergebistro.specialoffer4"),
        /**
         * The unnumbered starter pack is the 9.99 Deluxe tier; with a_starterpack1 at 0.99 and
         * a_starterpack3 at 19.99 there is no starterpack2, so ids cannot be built by counting.
         */
        a_starterpack(1,
                "merge.games.renovate.mergebistro.starterpack",
                "STARTER PACK",
                "Deluxe Pack",
                "9.99", "merge.games.renovate.mergebistro.starterpack"),
        a_starterpack1(1,
                "merge.games.renovate.mergebistro.starterpack1",
                "STARTER PACK",
                "Common Pack",
                "0.99", "merge.games.renovate.mergebistro.starterpack1"),
        a_starterpack3(1,
                "merge.games.renovate.mergebistro.starterpack3",
                "STARTER PACK",
                "Premium Pack",
                "19.99", "merge.games.renovate.mergebistro.starterpack3"),
        a_statuesupplier(1,
                "merge.games.renovate.mergebistro.statuesupplier",
                "Statue Supplier",
                "Limited Offer",
                "6.99", "merge.games.renovate.mergebistro.statuesupplier"),
        a_toolcombopack(1,
                "merge.games.renovate.mergebistro.toolcombopack",
                "Tool Combo Pack",
                "Limited Offer",
                "2.99", "merge.games.renovate.mergebistro.toolcombopack"),
        a_wealthpackage(1,
                "merge.games.renovate.mergebistro.wealthpackage",
                "Wealth Package",
                "Limited Offer",
                "2.99", "merge.games.renovate.mergebistro.wealthpackage"),
        /**
         * Its title and des look like those of the type-1 packages, so the type code cannot be
         * inferred from display text.
         */
        a_wiperbladepackage(2,
                "merge.games.renovate.mergebistro.wiperbladepackage",
                "Wiper Blade Package",
                "Limited Offer",
                "4.99", "merge.games.renovate.mergebistro.wiperbladepackage"),
        /**
         * Breaks the otherwise alphabetical order by coming last, so it has the highest ordinal,
         * 40, and is the last entry each lookup reaches.
         */
        a_cabinetpackage(1,
                "merge.games.renovate.mergebistro.cabinetpackage",
                "Cabinet Package",
                "Limited Offer",
                "5.99", "merge.games.renovate.mergebistro.cabinetpackage");



        /**
         * Holds 1 or 2 in the current entries; nothing in this enum interprets the value.
         */
        public final int type;
        /**
         * The key getItemByPayId matches and the value getProductIdBySku returns; it equals sku in
         * every entry.
         */
        public final String payId;
        /**
         * A display title that repeats across entries, for example "Diamond" five times, so it is
         * never usable as a key.
         */
        public final String title;
        /**
         * For the Diamond and Gold entries this holds the quantity as text, for example "100" for
         * a_diamond1 and "80000" for a_gold5. Other entries hold a label such as "Limited Offer"
         * or "Offer 1".
         */
        public final String des;
        /**
         * Kept as display text, for example "3.99"; it is never parsed to a number here.
         */
        public final String price;
        /**
         * Matched by getProductIdBySku with an exact, case-sensitive equals.
         */
        public final String sku;
        /**
         * Every argument is a string or int literal, so no field of any constant is null.
         */
        PayItem(int type, String payId, String title, String des, String price, String sku) {
            this.type = type;
            this.payId = payId;
            this.title = title;
            this.des = des;
            this.price = price;
            this.sku = sku;
        }

        /**
         * Scans values() in declaration order and returns the first match. An unknown id gives
         * null. A null argument also gives null, since equals is called on each entry's non-null
         * payId.
         */
        public static PayItem getItemByPayId(String payId) {
            // values() returns a fresh copy of the 41-constant array on each call, so every lookup
            // allocates an array and scans it linearly.
            for (PayItem item : PayItem.values()) {
                if (item.payId.equals(payId)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * With the current data a hit returns the argument unchanged, for example
         * "merge.games.renovate.mergebistro.gold1" maps to itself. Unlike getItemByPayId, a miss
         * or a null sku yields "" rather than null, so callers must test for an empty string.
         */
        public static String getProductIdBySku(String sku) {
            for (PayItem item : PayItem.values()) {
                if (item.sku.equals(sku)) {
                    // Returns payId, not sku; if an entry's two strings ever differ, this is where
                    // an sku turns into the id that getItemByPayId accepts.
                    return item.payId;
                }
            }
            return "";
        }
    }
}
