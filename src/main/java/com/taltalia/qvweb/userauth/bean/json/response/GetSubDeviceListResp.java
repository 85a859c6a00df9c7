/*
 * Read-only JSON bean for the sub-device list answer. The header comes from UserAuthComResp, and
 * content has one ContentBean per root device. Each ContentBean holds a profile counting its
 * channels by catalog type and a flat list of sub-devices, some of which nest children. There are
 * no setters or constructors, so the parser fills the fields directly, and any list or nested bean
 * stays null unless the answer carries it.
 */
package com.taltalia.qvweb.userauth.bean.json.response;

import com.taltalia.qvweb.userauth.bean.response.UserAuthComResp;

import java.util.List;

/**
 * JSON answer to get-sub-device-list: per root device (duid) its channel profile and its
 * sub-devices (channels "chn", "lock", "alarm", "elevator", "switchpanel").
 */
public class GetSubDeviceListResp extends UserAuthComResp {
    /**
     * Never initialised here, so it is null unless the parser sets it; check it before iterating.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One root device, keyed by duid, together with its profile and the sub-devices under it.
     */
    public static class ContentBean {
        private String duid;
        private ProfileBean profile;
        private List<SubdevlistBean> subdevlist;

        public String getDuid() {
            return duid;
        }

        public ProfileBean getProfile() {
            return profile;
        }

        public List<SubdevlistBean> getSubdevlist() {
            return subdevlist;
        }

        public static class ProfileBean {
            private ChnsBean chns;

            public ChnsBean getChns() {
                return chns;
            }

            /**
             * Channel totals: total covers all channels and catalogs splits them by type; nothing
             * here checks that the catalog totals add up to total.
             */
            public static class ChnsBean {
                private AbilityBean ability;
                private int total;
                private List<CatalogsBean> catalogs;

                public AbilityBean getAbility() {
                    return ability;
                }

                public int getTotal() {
                    return total;
                }

                public List<CatalogsBean> getCatalogs() {
                    return catalogs;
                }

                public static class AbilityBean {
                    /**
                     * Kept as the raw int the server sends; it is not mapped to a boolean here.
                     */
                    private int switchdirectly;

                    public int getSwitchdirectly() {
                        return switchdirectly;
                    }
                }

                /**
                 * One catalog entry, a type string with the number of sub-devices of that type.
                 */
                public static class CatalogsBean {
                    private String type;
                    private int total;

                    public String getType() {
                        return type;
                    }

                    public int getTotal() {
                        return total;
                    }
                }
            }
        }

        /**
         * One sub-device: its identity, its raw int flags, its optional boxed settings and its
         * nested children.
         */
        public static class SubdevlistBean {
            private String type;
            private String subtype;
            private String name;
            private String code;
            private int id;
            /**
             * enable, talkenable, monenable and cctvsrc are plain ints that the getters hand on
             * unconverted.
             */
            private int enable;
            /**
             * Boxed Integer, unlike the int flags beside it, so getVisible can return null and
             * unboxing it unchecked throws NullPointerException.
             */
            private Integer visible;
            private int talkenable;
            private int monenable;
            private int cctvsrc;
            /**
             * mode and areaNum are boxed too, so getMode and getAreaNum can return null; check
             * them before unboxing.
             */
            private Integer mode;
            private Integer areaNum;
            private List<ChildrenBean> children;

            public String getType() {
                return type;
            }

            public String getSubtype() {
                return subtype;
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public int getId() {
                return id;
            }

            public int getEnable() {
                return enable;
            }

            public Integer getVisible() {
                return visible;
            }

            public int getTalkenable() {
                return talkenable;
            }

            public int getMonenable() {
                return monenable;
            }

            public int getCctvsrc() {
                return cctvsrc;
            }

            public Integer getMode() {
                return mode;
            }

            public Integer getAreaNum() {
                return areaNum;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * A child under a sub-device, known only by its code and an optional, nullable visible
             * value.
             */
            public static class ChildrenBean {
                private String code;
                private Integer visible;

                public String getCode() {
                    return code;
                }

                public Integer getVisible() {
                    return visible;
                }
            }
        }
    }
}
