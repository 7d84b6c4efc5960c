/*
 * Maps conversation cards to template creators and builds list items from them. initialize()
 * registers the built-in creators first and then any creators found through the SPI loader. Each
 * registration fills two maps, template name to id and id to creator, so a later creator with the
 * same id or name replaces the earlier mapping. createViewEntry resolves a card's template name to
 * an id and asks that id's creator for a ViewEntry. createViewHolder uses the same id, passed in
 * as the view type, to build a holder and hands it the shared conversation view. Both methods
 * depend on initialize() having run first.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.VoiceSpiServiceLoader;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ConversationViewInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.chatrecorddatemsg.ChatRecordDateMsgCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.EpidemicCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.evaluate.EvaluateCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg.HumanMsgCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationCardCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.RobotMsgCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter.SkillCenterRecommendCardCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard.UserUndertakesGuideCardCreator;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CardTemplateFactory {

    /**
     * Keyed by template id. createViewHolder receives this id as its viewType.
     */
    public Map<Integer, CardTemplateCreatorInterface> templateCreators;

    /**
     * Template name to id. A name that was never registered misses here, and createViewEntry
     * treats the miss as -1.
     */
    public Map<String, Integer> templateIds;

    /**
     * Set on every holder that createViewHolder builds.
     */
    public ConversationViewInterface conversationView;

    public CardTemplateFactory(ConversationViewInterface conversationView) {
        this.conversationView = conversationView;
        // The initial capacity of 10 matches the ten built-in creators in registerCreators. SPI
        // creators grow the maps beyond that.
        templateCreators = new ArrayMap<Integer, CardTemplateCreatorInterface>(10);
        templateIds = new ArrayMap<String, Integer>(10);
    }

    public Optional<ViewEntry> createViewEntry(UiConversationCard card) {
        if (card == null) {
            return Optional.empty();
        }

        String cardName = card.getTemplateName();
        // A card whose template name was never registered gets -1, meaning no view is produced for
        // it.
        Integer templateId = templateIds.getOrDefault(cardName, -1);
        if (templateId == -1) {
            return Optional.empty();
        } else if (templateId == 2 && (card.getTemplateData() == null
                || TextUtils.isEmpty(card.getTemplateData().getText()))) {
            return Optional.empty();
        } else if (templateId == 1 && (card.getTemplateData() == null
                || TextUtils.isEmpty(card.getTemplateData().getText()))) {
            return Optional.empty();
        } else {
            // The lookup always succeeds here, because registerCreator writes an id into both maps
            // in the same call. For example, a card named "Footer" resolves to id 0 and then to
            // FooterCardCreator.
            CardTemplateCreatorInterface creator = templateCreators.get(templateId);
            ViewEntry entry = creator.createTemplateViewEntry(card);
            return Optional.of(entry);
        }
    }

    /**
     * Registration order matters when ids or names collide, because the later creator wins.
     */
    public void registerCreators() {
        registerCreator(new HumanMsgCardTemplateCreator());
        registerCreator(new RobotMsgCardTemplateCreator());
        registerCreator(new FooterCardCreator());
        registerCreator(new JsCardTemplateCreator());
        registerCreator(new ChatRecordDateMsgCardTemplateCreator());
        registerCreator(new SkillCenterRecommendCardCreator());
        registerCreator(new OperationCardCreator());
        registerCreator(new EvaluateCardTemplateCreator());
        registerCreator(new UserUndertakesGuideCardCreator());
        registerCreator(new EpidemicCardTemplateCreator());

    }

    /**
     * SPI creators are loaded after the built-ins, so one that reuses a built-in id or name
     * replaces the built-in mapping.
     */
    public void initialize() {
        registerCreators();
        loadSpiCreators();
    }

    /**
     * If a name is re-registered under a new id, the old id's creator stays in templateCreators
     * but can no longer be reached by name.
     */
    public final void registerCreator(CardTemplateCreatorInterface creator) {
        int templateId = creator.getTemplateId();
        String templateName = creator.getTemplateName();
        templateCreators.put(templateId, creator);
        templateIds.put(templateName, templateId);
        VaLog.logIfEnabled("CardTemplateFactory", "add card template: {}-{}",
                templateId, templateName);
    }

    /**
     * createViewHolder
     *
     * @param context context
     * @param parent parent
     * @param viewType viewType
     * @return BaseViewHolder
     */
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // viewType must be a registered template id, because the creator is used without a null
        // check.
        CardTemplateCreatorInterface creator = templateCreators.get(viewType);
        BaseViewHolder viewHolder = creator.createViewHolder(context, parent);
        viewHolder.setConversation(this.conversationView);
        return viewHolder;
    }

    public final void loadSpiCreators() {
        // load spi creators
        VoiceSpiServiceLoader loader = VoiceSpiServiceLoader.getInstance();
        // Every creator the loader returns goes through registerCreator, exactly like the
        // built-ins.
        List<CardTemplateCreatorInterface> creators = loader
                .getServices(CardTemplateCreatorInterface.class);
        for (CardTemplateCreatorInterface creator : creators) {
            registerCreator(creator);
        }
    }
}
