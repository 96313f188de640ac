/*
 * Names the preference keys. WidgetPreferences stores each value under a constant's name, alone or
 * with a dash and widget id appended, so renaming a constant loses any values saved under the old
 * name.
 */
package com.evnolin.gramwidget.logic;

public enum PreferenceKey {

    InstagramAccessToken,
    WidgetConfigurations,
    WidgetLatestUpdate,
    WidgetHighQualitySetting,
    DayDreamType,
    DayDreamTransition,
    DayDreamNetworkUpdate,
    DayDreamSelectedUsers,
    DayDreamSelectedTags,
    GlobalShowShare,
    GlobalShowRefresh,
    GlobalShowConfig,
    GlobalShowLikes,
    GlobalShowComments,
    WidgetBackgroundValue,
    WidgetButtonsValue,
    WidgetMinimalModeToggle,
    GlobalShowNew
}
