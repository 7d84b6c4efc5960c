precision mediump float;
uniform sampler2D u_TextureUnit;
uniform vec3 u_LightPosition;
uniform vec3 u_CameraPosition;
uniform float u_Progress;
uniform vec2 u_Resolution;
varying vec3 v_Normal;
varying vec2 v_TextureCoordinates;

void main() {
    vec3 normal = normalize(v_Normal);
    vec3 lightDirection = normalize(-u_LightPosition);
    vec3 viewDirection = normalize(u_CameraPosition);
    float diffuse = max(dot(normal, lightDirection), 0.0);
    float specular = pow(max(dot(reflect(-lightDirection, normal), viewDirection), 0.0), 16.0);
    vec4 color = texture2D(u_TextureUnit, v_TextureCoordinates);
    float alpha = color.a * u_Progress;
    vec3 lit = color.rgb * (0.4 + 0.6 * diffuse) + vec3(0.3 * specular);
    gl_FragColor = vec4(lit * alpha, alpha);
}
