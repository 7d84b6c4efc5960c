package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * awareness模型 xml 实体
 *
 */
public class ModalParamXmlBean {
    /**
     * modal type
     */
    public String type;

    /**
     * identifier
     */
    public String identifier;

    /**
     * outputParam
     */
    public OutputParam outputParam;

    /**
     * get outputParam
     *
     * @return outputParam
     */
    public OutputParam getOutputParam() {
        // Null when the ModalParam entry had no OutputParam tag. Fence states for that identifier
        // then add nothing to the result JSON.
        return outputParam;
    }

    /**
     * set outputParam
     *
     * @param outputParam outputParam
     */
    public void setOutputParam(OutputParam outputParam) {
        this.outputParam = outputParam;
    }

    /**
     * get identifier
     *
     * @return identifier
     */
    public String getIdentifier() {
        // Key under which AwarenessXmlParser stores this bean. It is matched against
        // FenceState.getIdentifier().
        return identifier;
    }

    /**
     * set identifier
     *
     * @param identifier identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 获取Type
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * setType
     *
     * @param type type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * OutputElement
     *
     */
    public static class OutputElement {
        /**
         * name
         */
        public String name;

        /**
         * mappingKey
         */
        public String mappingKey;

        /**
         * paramType
         */
        public String paramType;

        /**
         * 获取paramType
         *
         * @return paramType
         */
        public String getParamType() {
            // Selects how a value is read from the fence extras: "JsonObject", "String", "Integer"
            // or "Float". Any other value writes nothing.
            return paramType;
        }

        /**
         * 设置paramType
         *
         * @param paramType paramType
         */
        public void setParamType(String paramType) {
            this.paramType = paramType;
        }

        /**
         * 获取name
         *
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * 设置name
         *
         * @param name name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 获取mappingKey
         *
         * @return mappingKey
         */
        public String getMappingKey() {
            // Key read from the FenceState extras Bundle. name is the JSON property the value is
            // written under.
            return mappingKey;
        }

        /**
         * 设置mappingKey
         *
         * @param mappingKey mappingKey
         */
        public void setMappingKey(String mappingKey) {
            this.mappingKey = mappingKey;
        }
    }

    /**
     * OutputParam
     *
     */
    public static final class OutputParam extends OutputElement {
        /**
         * PARAM_TYPE_JSON
         */
        public static final String PARAM_TYPE_JSON = "JsonObject";

        /**
         * PARAM_TYPE_STRING
         */
        public static final String PARAM_TYPE_STRING = "String";

        /**
         * PARAM_TYPE_INTEGER
         */
        public static final String PARAM_TYPE_INTEGER = "Integer";

        /**
         * PARAM_TYPE_FLOAT
         */
        public static final String PARAM_TYPE_FLOAT = "Float";

        /**
         * elementList
         */
        public List<OutputElement> elementList;

        /**
         * 添加element
         *
         * @param element OutputElement
         */
        public void addElement(OutputElement element) {
            // The list is created lazily, so an OutputParam with no child elements keeps
            // elementList null.
            if (elementList == null) {
                elementList = new ArrayList<>();
            }
            elementList.add(element);
        }

        /**
         * 获取elementList
         *
         * @return elementList
         */
        public List<OutputElement> getElementList() {
            // Returns the live list, not a copy. It is null until the first addElement.
            return elementList;
        }
    }

}
