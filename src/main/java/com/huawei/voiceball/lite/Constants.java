package com.huawei.voiceball.lite;

/**
 * Constants
 */

public interface Constants {
    /** IDLE_MAX_SCALE */
    float IDLE_MAX_SCALE = 1;

    /** IDLE_MIN_SCALE */
    float IDLE_MIN_SCALE = 0.8f;

    /** IDLE_PERIOD unit: ms */
    int IDLE_PERIOD = 2500;

    /** IDLE_ROTATE_SPEED unit: degree/ms */
    float IDLE_ROTATE_SPEED = 0.03f;

    /** IDLE_TO_LISTENING_1_DURATION unit: ms */
    float IDLE_TO_LISTENING_1_DURATION = 300f;

    /** IDLE_TO_LISTENING_2_START unit: ms */
    int IDLE_TO_LISTENING_2_START = 200;

    /** IDLE_TO_LISTENING_DURATION unit: ms */
    int IDLE_TO_LISTENING_DURATION = 500;

    /** IDLE_TO_LISTENING_DURATION_IDLE unit: ms */
    int IDLE_TO_LISTENING_DURATION_IDLE = 150;

    /** THINKING_TO_PRESENTER_DURATION_IDLE_START unit: ms */
    int THINKING_TO_PRESENTER_DURATION_IDLE_START = 150;

    /** THINKING_TO_PRESENTER_DURATION_HONOR_IDLE_START unit: ms */
    int THINKING_TO_PRESENTER_DURATION_HONOR_IDLE_START = 250;

    /** THINKING_TO_PRESENTER_DURATION_THINKING unit: ms */
    int THINKING_TO_PRESENTER_DURATION_THINKING = 300;

    /** THINKING_TO_PRESENT_DURATION unit: ms */
    int THINKING_TO_PRESENT_DURATION = 400;

    /** LISTENING_TO_THINKING_DURATION unit: ms */
    int LISTENING_TO_THINKING_DURATION = 300;

    /** LISTENING_PERIOD unit: ms */
    int LISTENING_PERIOD = 1000;

    /** THINKING_PERIOD unit: ms */
    int THINKING_PERIOD = 750;

    /** ANIMATOR_PERIOD unit: ms */
    int ANIMATOR_PERIOD = 24;

    /** HALF */
    float HALF = 0.5f;

    /** DOUBLE */
    float DOUBLE = 2f;

    /** MAX_BAR_HEIGHT */
    float MAX_BAR_HEIGHT = 0.24097500f;

    /** MIN_LISTENING_BAR_HEIGHT */
    float MIN_LISTENING_BAR_HEIGHT = 0.16875f;

    /** BAR_NUMBER */
    int BAR_NUMBER = 5;

    /** BAR_WIDTH */
    float BAR_WIDTH = 0.08623125f;

    /** STARTING_RADIUS */
    float STARTING_RADIUS = 0.25168002f;

    /** MIN_THINKING_RADIUS */
    float MIN_THINKING_RADIUS = 0.038324002f;

    /** MAX_THINKING_RADIUS */
    float MAX_THINKING_RADIUS = 0.076076f;

    /** CLIP_RECT_INSET */
    float CLIP_RECT_INSET = -1f;

    /** RHYTHM_FREQ_MAX */
    float RHYTHM_FREQ_MAX = 100.0f;

    /** MIN_RHYTHM_SCALE */
    float MIN_RHYTHM_SCALE = 0.2f;

    /** MAX_ALPHA */
    int MAX_ALPHA = 255;

    /** THINKING_TO_PRESENT_RADIUS */
    float THINKING_TO_PRESENT_RADIUS = 0.2f;

    /** MAX_THINKING_ALPHA */
    float MAX_THINKING_ALPHA = 1.0f;

    /** MIN_THINKING_ALPHA */
    float MIN_THINKING_ALPHA = 0.4f;

    /** Cubic Bezier curve X coordinates */
    float CUBIC_BEZIER_START_X = 0.33f;
    /**
     * Idle pairs this with CUBIC_BEZIER_START_X and y values 0 and 1, giving the control points
     * (0.33, 0) and (0.33, 1) of its alpha curve. The curve runs from 0 at the start to 1 at the
     * end.
     */
    float CUBIC_BEZIER_END_X = 0.33f;

    /** LISTENING_LOCATIONS */
    float[] LISTENING_LOCATIONS = new float[] {0.152f, 0.327f, 0.5f, 0.67291f, 0.84625f};

    /** THINKING_LOCATIONS */
    float[] THINKING_LOCATIONS = new float[] {0.092f, 0.296f, 0.5f, 0.704f, 0.908f};

    /** THINKING_RADIUS */
    float[] THINKING_RADIUS = new float[] {
            MIN_THINKING_RADIUS, 0.047762003f, 0.057200003f, 0.066638000f,
            MAX_THINKING_RADIUS
    };

    /** COLOR_LOCATIONS */
    float[][] COLOR_LOCATIONS = new float[][] {
            {
                    0.21f, 0.08f
            }, {
            0.29f, 0.27f
    }, {
            0.92f, 0.57f
    }, {
            0.59f, 0.68f
    }, {
            0.26f, 0.68f
    }
    };

    /** HONOR_COLOR_LOCATIONS */
    float[][] HONOR_COLOR_LOCATIONS = new float[][] {
            {
                    0.1f, 0.5f
            }, {
            0.28f, 0.5f
    }, {
            0.419f, 0.5f
    }, {
            0.519f, 0.523f
    }, {
            0.7f, 0.477f
    }
    };

    /** IDLE_TO_LISTENING_DELAYS */
    int[] IDLE_TO_LISTENING_DELAYS = new int[] {100, 75, 50, 25, 0};

    /** LISTENING_STEP */
    float LISTENING_STEP = 11.25f;

    /** LISTENING_STEP_DELAYS */
    float[] LISTENING_STEP_DELAYS = new float[] {
            0, 4f * LISTENING_STEP, -2f * LISTENING_STEP,
            2f * LISTENING_STEP, -4.0f * LISTENING_STEP
    };

    /** TOP_ARC_START_ANGLE */
    float TOP_ARC_START_ANGLE = 180.0f;

    /** BOTTOM_ARC_START_ANGLE */
    float BOTTOM_ARC_START_ANGLE = 360.0f;

    /** ARC_SWEEP_ANGLE */
    float ARC_SWEEP_ANGLE = 180.0f;
}
