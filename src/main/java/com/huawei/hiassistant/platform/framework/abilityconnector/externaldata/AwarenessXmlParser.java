/*
 * Loads the asset "subscribe_ca_info_mapping.xml" into a map from identifier to ModalParamXmlBean,
 * which AwarenessDataManager uses to turn fence extras into JSON. A single instance is held by
 * InstanceHolder, and the XML is parsed on the first getModalParams call that finds the map empty.
 * Parsing is one pass of a pull parser that holds the current bean, OutputParam and OutputElement:
 * start tags create or fill them, and end tags attach each part to its parent and file finished
 * beans by identifier.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AwarenessXmlParser
 *
 */
public class AwarenessXmlParser {
    /**
     * An empty map means "not parsed yet"; if a parse yields nothing, the next call opens and
     * parses the asset again.
     */
    public Map<String, ModalParamXmlBean> modalParams = new HashMap<>(20);

    private AwarenessXmlParser() {
    }

    /**
     * getInstance
     *
     * @return AwarenessXmlParser
     */
    public static AwarenessXmlParser getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 获取模型数据，首次调用时解析xml
     *
     * @return map
     */
    public Map<String, ModalParamXmlBean> getModalParams() {
        if (modalParams.isEmpty()) {
            // try-with-resources closes the asset stream after parsing and also when open or
            // parsing fails; after an IOException the map stays empty.
            try (InputStream is = IAssistantConfig.getInstance().getAppContext().getAssets().open("subscribe_ca_info_mapping.xml")) {
                modalParams = parseXml(is);
            } catch (IOException e) {
                KitLog.error("AwarenessXmlParser", "open mapping xml fail");
            }
        }
        return modalParams;
    }

    /**
     * 解析xml
     *
     * @param is inputStream
     * @return 解析结果
     */
    private Map<String, ModalParamXmlBean> parseXml(InputStream is) {
        Map<String, ModalParamXmlBean> beanMap = new HashMap<>(20);
        XmlPullParser xml = Xml.newPullParser();
        try {
            xml.setInput(is, StandardCharsets.UTF_8.displayName());
            int eventType = xml.getEventType();
            // Placeholder objects keep an end tag that comes before its start tag from working on
            // null.
            ModalParamXmlBean modalParamXmlBean = new ModalParamXmlBean();
            ModalParamXmlBean.OutputParam outPut = new ModalParamXmlBean.OutputParam();
            ModalParamXmlBean.OutputElement element = new ModalParamXmlBean.OutputElement();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, and TextUtils.equals accepts null, so such
                // events fall through to the log branches or the default case.
                String tagName = xml.getName();
                switch (eventType) {
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        if (TextUtils.equals(tagName, "ModalParam")) {
                            modalParamXmlBean = new ModalParamXmlBean();
                        } else if (TextUtils.equals(tagName, "type")) {
                            // nextText reads the text and leaves the parser on the closing tag,
                            // which the loop's next() then skips, so type and identifier end tags
                            // never reach the switch.
                            modalParamXmlBean.setType(xml.nextText());
                        } else if (TextUtils.equals(tagName, "identifier")) {
                            modalParamXmlBean.setIdentifier(xml.nextText());
                        } else if (TextUtils.equals(tagName, "OutputParam")) {
                            // Only the start tag's attributes are read here; the OutputElements
                            // inside it are added when each one's end tag is reached.
                            outPut = parseOutputParam(xml);
                        } else if (TextUtils.equals(tagName, "OutputElement")) {
                            element = parseOutputElement(xml);
                        } else {
                            KitLog.info("AwarenessXmlParser", "parseXml unsupported start tag type:" + tagName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals(tagName, "ModalParam")) {
                            // Keyed by identifier: a later ModalParam with the same identifier
                            // replaces the earlier one, and a missing identifier is stored under
                            // the null key.
                            beanMap.put(modalParamXmlBean.getIdentifier(), modalParamXmlBean);
                        } else if (TextUtils.equals(tagName, "OutputParam")) {
                            modalParamXmlBean.setOutputParam(outPut);
                        } else if (TextUtils.equals(tagName, "OutputElement")) {
                            outPut.addElement(element);
                        } else {
                            KitLog.info("AwarenessXmlParser", "parseXml unsupported end tag type:" + tagName);
                        }
                        break;
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            KitLog.warn("AwarenessXmlParser", "parse error");
        } catch (IOException e) {
            KitLog.warn("AwarenessXmlParser", "parse error: io");
        }
        return beanMap;
    }

    /**
     * parseOutputElement
     *
     * @param xml XmlPullParser
     * @return OutputElement
     */
    private ModalParamXmlBean.OutputElement parseOutputElement(XmlPullParser xml) {
        ModalParamXmlBean.OutputElement element = new ModalParamXmlBean.OutputElement();
        // Absent attributes come back as null from getAttributeValue.
        element.setName(xml.getAttributeValue(null, "name"));
        element.setParamType(xml.getAttributeValue(null, "paramType"));
        element.setMappingKey(xml.getAttributeValue(null, "mappingKey"));
        return element;
    }

    /**
     * parseOutputParam
     *
     * @param xml XmlPullParser
     * @return parseOutputParam
     */
    private ModalParamXmlBean.OutputParam parseOutputParam(XmlPullParser xml) {
        // Reads the same three attributes as an OutputElement; child elements are added later by
        // the parse loop.
        ModalParamXmlBean.OutputParam element = new ModalParamXmlBean.OutputParam();
        element.setName(xml.getAttributeValue(null, "name"));
        element.setParamType(xml.getAttributeValue(null, "paramType"));
        element.setMappingKey(xml.getAttributeValue(null, "mappingKey"));
        return element;
    }

    /**
     * Class initialisation creates INSTANCE once, on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final AwarenessXmlParser INSTANCE = new AwarenessXmlParser();

        public static AwarenessXmlParser getInstance() {
            return INSTANCE;
        }
    }
}
