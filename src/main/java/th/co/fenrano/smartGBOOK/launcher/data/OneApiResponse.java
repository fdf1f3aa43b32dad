/*
 * Describes the JSON body of one API reply as a Gson model: Gson fills each private field from the
 * key named in its @SerializedName annotation, and the static nested classes describe the objects
 * held in the JSON arrays. There are no constructors or setters, so instances come from
 * deserialization and are read back only through getters. Every field has a wrapper, String or
 * array type, so a key missing from the JSON leaves null rather than false or zero, and callers
 * must check for null before unboxing or indexing. Array getters hand out the stored array itself.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

public class OneApiResponse {
    /**
     * Null when the reply has no result key; getResult returns the boxed value, so using it
     * directly in an if throws NullPointerException in that case.
     */
    @SerializedName("result")
    private Boolean result;

    public Boolean getResult() {
        return result;
    }

    /**
     * Both image version fields are kept exactly as sent; nothing in this class compares them with
     * an earlier value.
     */
    @SerializedName("vehicleImageVersion")
    private Integer vehicleImageVersion;

    public Integer getVehicleImageVersion() {
        return vehicleImageVersion;
    }

    @SerializedName("menuImageVersion")
    private Integer menuImageVersion;

    public Integer getMenuImageVersion() {
        return menuImageVersion;
    }

    /**
     * The user data arrives as a JSON array even when one user is expected, so a caller that
     * indexes it must first check for null (missing key) and for an empty array.
     */
    @SerializedName("userInfo")
    private UserInfo[] userInfo;

    public UserInfo[] getUserInfo() {
        return userInfo;
    }

    /**
     * Each AdItem carries its own id, name, action and image, so the list order is the order the
     * server sent.
     */
    @SerializedName("adList")
    private AdItem[] adList;
    public AdItem[] getAdList() {
        return adList;
    }

    /**
     * Kept as a raw Integer with no unit or range check here.
     */
    @SerializedName("skipPeriod")
    private Integer skipPeriod;
    public Integer getSkipPeriod() {
        return skipPeriod;
    }

    /**
     * Read through getPanelState below, not a getPanelSize method; the JSON key stays panelSize.
     */
    @SerializedName("panelSize")
    private PanelSize[] panelSize;
    public PanelSize[] getPanelState() {
        return panelSize;
    }

    /**
     * Kept as the raw string; no date parsing happens in this class.
     */
    @SerializedName("updated")
    private String updated;

    public String getUpdated() {
        return updated;
    }

    @SerializedName("vehicleList")
    private VehicleInfo[] vehicleList;

    public VehicleInfo[] getVehicleList() {
        return vehicleList;
    }

    /**
     * Services come grouped by position, each group holding its own menuList of
     * VehicleServiceItem.
     */
    @SerializedName("vehicleServices")
    private VehicleServices[] vehicleServices;

    public VehicleServices[] getVehicleServices() {
        return vehicleServices;
    }

    /**
     * Unlike vehicleServices, these items form a flat array with no position grouping.
     */
    @SerializedName("otherServices")
    private OtherServices[] otherServices;

    public OtherServices[] getOtherServices() {
        return otherServices;
    }

    /**
     * Each group pairs an id and English and Thai names with its own ServiceMenuItem list.
     */
    @SerializedName("serviceMenu")
    private ServiceMenuGroup[] serviceMenu;

    public ServiceMenuGroup[] getServiceMenu() {
        return serviceMenu;
    }

    /**
     * Profile fields of one user entry; all are nullable and currentPoint is the only numeric one.
     */
    public static class UserInfo {
        @SerializedName("nationality")
        private String nationality;

        public String getNationality() {
            return nationality;
        }

        /**
         * The JSON key is fullname in lower case while the getter is getFullName, so the
         * annotation, not the field or getter name, decides the match.
         */
        @SerializedName("fullname")
        private String fullname;
        @SerializedName("currentPoint")
        private Integer currentPoint;
        @SerializedName("gender")
        private String gender;
        @SerializedName("ageRange")
        private String ageRange;
        /**
         * Kept as the raw string from the server; no date conversion here.
         */
        @SerializedName("registrationDate")
        private String registrationDate;

        public String getFullName() {
            return fullname;
        }
        public Integer getCurrentPoint() {
            return currentPoint;
        }
        public String getGender() {
            return gender;
        }
        public String getAgeRange() {
            return ageRange;
        }
        public String getRegistrationDate() {
            return registrationDate;
        }

    }

    /**
     * One advertisement; adId uses the same JSON key as SkipWlcomePopup, while actionType, target
     * and otherArguments stay plain strings for the caller to interpret.
     */
    public static class AdItem {
        @SerializedName("adId")
        private Integer adId;

        public Integer getAdId() {
            return this.adId;
        }

        @SerializedName("adName")
        private String adName;

        public String getAdName() {
            return this.adName;
        }

        @SerializedName("actionType")
        private String actionType;

        public String getActionType() {
            return this.actionType;
        }

        @SerializedName("target")
        private String target;

        public String getTarget() {
            return this.target;
        }

        @SerializedName("imageUrl")
        private String imageUrl;

        public String getImageUrl() {
            return this.imageUrl;
        }


        /**
         * Arrives as a single unparsed string, however many values it holds.
         */
        @SerializedName("otherArguments")
        private String otherArguments;

        public String getOtherArguments() {
            return this.otherArguments;
        }
    }

    /**
     * Three panel stop values and an initial state, all Integers with no range check or ordering
     * enforced here.
     */
    public static class PanelSize {
        @SerializedName("panelStop1")
        private Integer panelStop1;

        public Integer getPanelStop1() {
            return this.panelStop1;
        }

        @SerializedName("panelStop2")
        private Integer panelStop2;

        public Integer getPanelStop2() {
            return this.panelStop2;
        }

        @SerializedName("panelStop3")
        private Integer panelStop3;

        public Integer getPanelStop3() {
            return this.panelStop3;
        }

        @SerializedName("panelInitialState")
        private Integer panelInitialState;

        public Integer getPanelInitialState() {
            return this.panelInitialState;
        }
    }

    /**
     * One vehicle entry; remainingFuel, mileage, fuelConsumption and remainingBattery are strings,
     * so any arithmetic needs parsing first and a malformed value fails there, not during
     * deserialization.
     */
    public static class VehicleInfo {
        /**
         * A String here, while VehicleServiceItem and ServiceMenuItem hold sequenceNo as Integer,
         * so comparing their orders needs a conversion on one side.
         */
        @SerializedName("sequenceNo")
        private String sequenceNo;

        public String getSequenceNo() { return this.sequenceNo;}

        @SerializedName("vin")
        private String vin;

        public String getVin() { return this.vin;}

        @SerializedName("modelImageUrl")
        private String modelImageUrl;

        public String getModelImageUrl() { return this.modelImageUrl;}

        @SerializedName("modelName")
        private String modelName;

        public String getModelName() { return this.modelName;}

        @SerializedName("remainingFuel")
        private String remainingFuel;

        public String getRemainingFuel() { return this.remainingFuel;}

        @SerializedName("mileage")
        private String mileage;

        public String getMileage() { return this.mileage;}

        @SerializedName("fuelConsumption")
        private String fuelConsumption;

        public String getFuelConsumption() { return this.fuelConsumption;}

        @SerializedName("licensePlate")
        private String licensePlate;

        public String getLicensePlate() { return this.licensePlate;}

        @SerializedName("licensePlateProvince")
        private String licensePlateProvince;

        public String getLicensePlateProvince() { return this.licensePlateProvince;}

        @SerializedName("vehicleType")
        private String vehicleType;

        public String getVehicleType() { return this.vehicleType;}

        /**
         * getIsOwner and getIsConnected return Boolean, so Boolean.TRUE.equals on the result
         * avoids a NullPointerException when the key is absent.
         */
        @SerializedName("isOwner")
        private Boolean isOwner;

        public Boolean getIsOwner() { return this.isOwner;}

        @SerializedName("isConnected")
        private Boolean isConnected;

        public Boolean getIsConnected() { return this.isConnected;}

        @SerializedName("parkingMode")
        private String parkingMode;

        public String getParkingMode() {
            return parkingMode;
        }

        @SerializedName("allowTCFR")
        private Boolean allowTCFR;

        public Boolean getAllowTCFR() {
            return allowTCFR;
        }

        /**
         * Null when absent, so a caller showing a badge count must treat null separately from
         * zero.
         */
        @SerializedName("vehicleMessageUnreadCount")
        private Integer vehicleMessageUnreadCount;

        public Integer getVehicleMessageUnreadCount() {
            return vehicleMessageUnreadCount;
        }

        @SerializedName("deliveryDate")
        private String deliveryDate;

        public String getDeliveryDate() {
            return deliveryDate;
        }

        @SerializedName("tierCode")
        private String tierCode;

        public String getTierCode() {
            return tierCode;
        }

        @SerializedName("remainingBattery")
        private String remainingBattery;

        public String getRemainingBattery() {
            return remainingBattery;
        }

        @SerializedName("fuelType")
        private String fuelType;

        public String getFuelType() {
            return fuelType;
        }

        @SerializedName("batteryImageUrl")
        private String batteryImageUrl;

        public String getBatteryImageUrl() {
            return batteryImageUrl;
        }
    }

    /**
     * Groups service items under a position string; the items themselves are VehicleServiceItem
     * entries.
     */
    public static class VehicleServices {
            @SerializedName("position")
            private String position;

            public String getPosition() {
                return this.position;
            }

            @SerializedName("menuList")
            private VehicleServiceItem[] menuList;

            public VehicleServiceItem[] getMenuList() {
                return this.menuList;
            }
    }

    /**
     * Declared at top level inside OneApiResponse rather than inside VehicleServices, though only
     * VehicleServices refers to it here; its keys match OtherServices except that sequenceNo is an
     * Integer.
     */
    public static class VehicleServiceItem {
            /**
             * Both restriction flags are nullable Booleans; absent keys give null, not false.
             */
            @SerializedName("forConnectedVehicleOnly")
            private Boolean forConnectedVehicleOnly;

            public Boolean getForConnectedVehicleOnly() {
                return forConnectedVehicleOnly;
            }

            @SerializedName("forOwnerOnly")
            private Boolean forOwnerOnly;
            public Boolean getForOwnerOnly() {
                return forOwnerOnly;
            }

            @SerializedName("sequenceNo")
            private Integer sequenceNo;

            public Integer getSequenceNo() {
                return this.sequenceNo;
            }

            @SerializedName("actionType")
            private String actionType;

            public String getActionType() {
                return this.actionType;
            }

            @SerializedName("target")
            private String target;

            public String getTarget() {
                return this.target;
            }

            @SerializedName("serviceKey")
            private String serviceKey;

            public String getServiceKey() {
                return this.serviceKey;
            }

            /**
             * English and Thai names are stored separately; no language selection happens here.
             */
            @SerializedName("serviceNameEn")
            private String serviceNameEn;

            public String getServiceNameEn() {
                return this.serviceNameEn;
            }

            @SerializedName("serviceNameTh")
            private String serviceNameTh;

            public String getServiceNameTh() {
                return this.serviceNameTh;
            }

            /**
             * Three alternative image URLs are carried side by side; which one is shown is decided
             * outside this class.
             */
            @SerializedName("imageUrl")
            private String imageUrl;

            public String getImageUrl() {
                return this.imageUrl;
            }

            @SerializedName("imageUrlDisabled")
            private String imageUrlDisabled;
            public String getImageUrlDisabled() {
                return this.imageUrlDisabled;
            }

            @SerializedName("imageUrlDeactivated")
            private String imageUrlDeactivated;
            public String getImageUrlDeactivated() {
                return this.imageUrlDeactivated;
            }
    }

    /**
     * Same keys as VehicleServiceItem, but sequenceNo is a String, so Gson reads a numeric JSON
     * value into it as text.
     */
    public static class OtherServices {
        @SerializedName("forConnectedVehicleOnly")
        private Boolean forConnectedVehicleOnly;

        public Boolean getForConnectedVehicleOnly() {
            return forConnectedVehicleOnly;
        }

        @SerializedName("forOwnerOnly")
        private Boolean forOwnerOnly;
        public Boolean getForOwnerOnly() {
            return forOwnerOnly;
        }

        @SerializedName("sequenceNo")
        private String sequenceNo;
        public String getSequenceNo() { return this.sequenceNo;}
        @SerializedName("actionType")
        private String actionType;
        public String getActionType() {return this.actionType;}
        @SerializedName("target")
        private String target;
        public String getTarget() {return this.target;}
        @SerializedName("serviceKey")
        private String serviceKey;
        public String getServiceKey() {return this.serviceKey;}
        @SerializedName("serviceNameEn")
        private String serviceNameEn;
        public String getServiceNameEn() {return this.serviceNameEn;}
        @SerializedName("serviceNameTh")
        private String serviceNameTh;
        public String getServiceNameTh() {
            return this.serviceNameTh;
        }
        @SerializedName("imageUrl")
        private String imageUrl;
        public String getImageUrl() {
            return this.imageUrl;
        }

        @SerializedName("imageUrlDisabled")
        private String imageUrlDisabled;
        public String getImageUrlDisabled() {
            return this.imageUrlDisabled;
        }

        @SerializedName("imageUrlDeactivated")
        private String imageUrlDeactivated;
        public String getImageUrlDeactivated() {
            return this.imageUrlDeactivated;
        }
    }

    /**
     * Menu group with bilingual names and an Integer groupId; its items are the nested
     * ServiceMenuItem type.
     */
    public static class ServiceMenuGroup {

        @SerializedName("groupNameEn")
        private String groupNameEn;
        public String getGroupNameEn() {return this.groupNameEn;}

        @SerializedName("groupNameTh")
        private String groupNameTh;
        public String getGroupNameTh() {return this.groupNameTh;}

        @SerializedName("groupId")
        private Integer groupId;
        public Integer getGroupId() {return this.groupId;}

        @SerializedName("menuList")
        private ServiceMenuItem[] menuList;

        public ServiceMenuItem[] getMenuList() {return this.menuList;}

        /**
         * Nested in ServiceMenuGroup and reached as ServiceMenuGroup.ServiceMenuItem; it has the
         * VehicleServiceItem keys minus the two restriction flags and the disabled and deactivated
         * image URLs.
         */
        public static class ServiceMenuItem {
            @SerializedName("sequenceNo")
            private Integer sequenceNo;

            public Integer getSequenceNo() {
                return this.sequenceNo;
            }

            @SerializedName("actionType")
            private String actionType;

            public String getActionType() {
                return this.actionType;
            }

            @SerializedName("target")
            private String target;

            public String getTarget() {
                return this.target;
            }

            @SerializedName("serviceKey")
            private String serviceKey;

            public String getServiceKey() {
                return this.serviceKey;
            }

            @SerializedName("serviceNameEn")
            private String serviceNameEn;

            public String getServiceNameEn() {
                return this.serviceNameEn;
            }

            @SerializedName("serviceNameTh")
            private String serviceNameTh;

            public String getServiceNameTh() {
                return this.serviceNameTh;
            }

            @SerializedName("imageUrl")
            private String imageUrl;

            public String getImageUrl() {
                return this.imageUrl;
            }
        }
    }
}
