precision mediump float;
uniform vec2 u_Resolution;
uniform float u_Time;
uniform float u_Amplitude;
uniform float u_Num;
uniform float u_NightMode;
varying vec2 v_TextureCoordinates;

void main() {
    // A ring around the centre whose radius breathes with time and amplitude; u_Num waves run
    // along it.
    vec2 point = v_TextureCoordinates * 2.0 - 1.0;
    float angle = atan(point.y, point.x);
    float radius = 0.6 + 0.05 * u_Amplitude * sin(angle * max(u_Num, 1.0) + u_Time);
    float ring = smoothstep(0.08, 0.0, abs(length(point) - radius));
    vec3 dayColor = vec3(0.2, 0.45, 0.9);
    vec3 nightColor = vec3(0.45, 0.65, 1.0);
    vec3 color = mix(dayColor, nightColor, u_NightMode);
    gl_FragColor = vec4(color * ring, ring);
}
