precision mediump float;
uniform sampler2D u_SourceUnit;
uniform sampler2D u_MaskUnit;
uniform float u_Progress;
uniform vec2 u_Resolution;
varying vec2 v_TextureCoordinates;
varying vec2 v_RingCoordinates;

void main() {
    // The source circle, cut to the ring by the mask, faded by the progress.
    vec4 source = texture2D(u_SourceUnit, v_TextureCoordinates);
    float mask = texture2D(u_MaskUnit, v_RingCoordinates).a;
    float alpha = source.a * mask * u_Progress;
    gl_FragColor = vec4(source.rgb * alpha, alpha);
}
