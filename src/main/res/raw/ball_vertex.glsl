uniform mat4 u_Matrix;
uniform float u_Scale;
attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;
varying vec3 v_Normal;
varying vec2 v_TextureCoordinates;

void main() {
    // On the unit sphere the position is the normal.
    v_Normal = a_Position.xyz;
    v_TextureCoordinates = a_TextureCoordinates;
    gl_Position = u_Matrix * vec4(a_Position.xyz * u_Scale, 1.0);
}
