/*
 * Fixed action kinds, each carrying a numeric id that getId returns.
 */
package com.huawei.nis.android.gridbee.entity;

public enum ActionType {
        Component(1),
        Web(2),
        APP(3),
        ComponentAction(4),
        MiniProgram(5);
        ActionType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Assigned once in the constructor, although the field itself is public and not final.
         */
        public int id;
}
