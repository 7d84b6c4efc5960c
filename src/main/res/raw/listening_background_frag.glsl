precision mediump float;
uniform sampler2D u_TextureUnit;
uniform sampler2D u_MaskUnit;
uniform float u_Alpha;
varying vec2 v_TextureCoordinates;
varying vec2 v_MaskCoordinates;

void main() {
    // Straight alpha: the mask model blends with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA.
    vec4 color = texture2D(u_TextureUnit, v_TextureCoordinates);
    float mask = texture2D(u_MaskUnit, v_MaskCoordinates).a;
    gl_FragColor = vec4(color.rgb, color.a * mask * u_Alpha);
}
